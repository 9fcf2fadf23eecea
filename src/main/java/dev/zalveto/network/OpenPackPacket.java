/*
 * Tells the client which cards came out of an opened booster pack so the client can show the pack
 * opening. Because every pack holds exactly PackGenerator.PACK_SIZE cards, no length is sent.
 */
package dev.zalveto.network;

import dev.zalveto.booster.PackGenerator;
import dev.zalveto.cards.CardCatalog;
import dev.zalveto.client.ClientGateway;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record OpenPackPacket(boolean limited, List<String> cards) {
    /**
     * The constructor also runs during decode, so a packet with the wrong size or an id unknown to
     * CardCatalog fails to decode.
     */
    public OpenPackPacket { cards = List.copyOf(cards); if (cards.size() != PackGenerator.PACK_SIZE || cards.stream().anyMatch(c -> !CardCatalog.contains(c))) throw new IllegalArgumentException("Invalid pack"); }
    public void encode(FriendlyByteBuf buf) { buf.writeBoolean(limited); for (String id : cards) buf.writeUtf(id, 64); }
    /**
     * Reads exactly PACK_SIZE strings, matching encode, which writes the cards with no count.
     */
    public static OpenPackPacket decode(FriendlyByteBuf buf) { boolean limited = buf.readBoolean(); List<String> cards = new ArrayList<>(PackGenerator.PACK_SIZE); for (int i=0;i<PackGenerator.PACK_SIZE;i++) cards.add(buf.readUtf(64)); return new OpenPackPacket(limited, cards); }
    public static void handle(OpenPackPacket packet, CustomPayloadEvent.Context ctx) { ClientGateway.openPack(packet.limited, packet.cards); ctx.setPacketHandled(true); }
}
