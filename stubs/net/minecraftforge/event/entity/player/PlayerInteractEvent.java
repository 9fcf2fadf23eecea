// Stand-in for Forge: player interaction events; EntityInteractSpecific is cancellable and carries the result to return.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;

    public PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    public InteractionHand getHand() { return hand; }

    public static final class EntityInteractSpecific extends PlayerInteractEvent {
        public static final EventBus<EntityInteractSpecific> BUS = new EventBus<>();
        private final Entity target;
        private InteractionResult cancellationResult = InteractionResult.PASS;

        public EntityInteractSpecific(Player player, Entity target, InteractionHand hand) {
            super(player, hand);
            this.target = target;
        }

        public Entity getTarget() { return target; }
        public void setCancellationResult(InteractionResult result) { cancellationResult = result; }
        public InteractionResult getCancellationResult() { return cancellationResult; }
    }
}
