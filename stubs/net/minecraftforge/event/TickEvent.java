// Stand-in for Forge: end-of-tick events for players and the server.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class TickEvent {
    private TickEvent() {}

    public static final class PlayerTickEvent {
        private PlayerTickEvent() {}

        public record Post(Player player) {
            public static final EventBus<Post> BUS = new EventBus<>();
        }
    }

    public static final class ServerTickEvent {
        private ServerTickEvent() {}

        public record Post(MinecraftServer server) {
            public static final EventBus<Post> BUS = new EventBus<>();
        }
    }
}
