package dev.zalveto.client;

import dev.zalveto.network.BattleActionPacket;
import dev.zalveto.network.BattleStatePacket;
import dev.zalveto.network.ModNetwork;
import dev.zalveto.network.OpenPackPacket;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

/**
 * Client-side receivers. OpenPack hands the pack contents to the ClientGateway;
 * BattleState passes the battle view to the ClientGateway battle handler.
 */
public final class ClientNetwork {

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(ModNetwork.OPEN, (client, handler, buf, sender) -> {
            // Decode here, before the handoff, because the buffer is released once this receiver
            // returns; only the decoded packet reaches the queued task.
            OpenPackPacket p = OpenPackPacket.decode(buf);
            // The gateway runs on the client thread via execute, not on the network thread.
            client.execute(() -> ClientGateway.openPack(p.limited(), p.cards()));
        });
        ClientPlayNetworking.registerGlobalReceiver(ModNetwork.STATE, (client, handler, buf, sender) -> {
            // Same rule: read the buffer before queuing.
            BattleStatePacket p = BattleStatePacket.decode(buf);
            client.execute(() -> ClientGateway.battleHandler.accept(p.view()));
        });
    }

    /** Client → server: send a player action. */
    public static void send(BattleActionPacket packet) {
        class_2540 buf = PacketByteBufs.create();
        packet.encode(buf);
        ClientPlayNetworking.send(ModNetwork.ACTION, buf);
    }
}
