// Stand-in for Forge: where a message goes: to one player (client-bound) or to the server (server-bound).
package net.minecraftforge.network;

import java.util.Objects;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    public static final PacketDistributor PLAYER = new PacketDistributor(NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor SERVER = new PacketDistributor(NetworkDirection.PLAY_TO_SERVER);
    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget with(ServerPlayer player) {
        if (this != PLAYER) throw new IllegalStateException("SERVER takes no argument: use noArg()");
        return new PacketTarget(direction, Objects.requireNonNull(player, "player"));
    }

    public PacketTarget noArg() {
        if (this != SERVER) throw new IllegalStateException("PLAYER needs a player: use with(player)");
        return new PacketTarget(direction, null);
    }

    /** player is the receiving player of a client-bound message, null for a server-bound one. */
    public record PacketTarget(NetworkDirection direction, ServerPlayer player) {}
}
