// Stand-in for Forge: living-entity events; LivingTickEvent is posted once per tick of a living entity.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class LivingEvent {
    private final Entity entity;

    public LivingEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }

    public static final class LivingTickEvent extends LivingEvent {
        public static final EventBus<LivingTickEvent> BUS = new EventBus<>();

        public LivingTickEvent(Entity entity) {
            super(entity);
        }
    }
}
