// Stand-in for Forge: container events of a player; Open is posted when a menu opens.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class PlayerContainerEvent extends PlayerEvent {
    private final AbstractContainerMenu container;

    public PlayerContainerEvent(Player player, AbstractContainerMenu container) {
        super(player);
        this.container = container;
    }

    public AbstractContainerMenu getContainer() { return container; }

    public static final class Open extends PlayerContainerEvent {
        public static final EventBus<Open> BUS = new EventBus<>();

        public Open(Player player, AbstractContainerMenu container) { super(player, container); }
    }
}
