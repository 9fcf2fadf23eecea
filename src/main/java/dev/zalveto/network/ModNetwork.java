/*
 * Defines the mod's single network channel and binds its three packet types to ids, directions and
 * codecs. register must run on both sides before any of these packets are sent.
 */
package dev.zalveto.network;

import dev.zalveto.registry.ModContent;

import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.SimpleChannel;

public final class ModNetwork {
    /**
     * Both sides must report this same version for the channel to connect. It should change
     * whenever a packet layout changes.
     */
    private static final int PROTOCOL = 7;
    public static final SimpleChannel CHANNEL = ChannelBuilder.named(ModContent.id("main")).networkProtocolVersion(PROTOCOL).simpleChannel();
    private ModNetwork() {}

    public static void register() {
        // The numeric ids 0 to 2 identify each message on the wire, so they must stay unique and
        // identical on client and server. consumerMainThread runs each handler on the game thread
        // rather than the network thread.
        CHANNEL.messageBuilder(OpenPackPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(OpenPackPacket::encode).decoder(OpenPackPacket::decode).consumerMainThread(OpenPackPacket::handle).add();
        CHANNEL.messageBuilder(BattleActionPacket.class, 1, NetworkDirection.PLAY_TO_SERVER)
            .encoder(BattleActionPacket::encode).decoder(BattleActionPacket::decode).consumerMainThread(BattleActionPacket::handle).add();
        CHANNEL.messageBuilder(BattleStatePacket.class, 2, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(BattleStatePacket::encode).decoder(BattleStatePacket::decode).consumerMainThread(BattleStatePacket::handle).add();
    }
}
