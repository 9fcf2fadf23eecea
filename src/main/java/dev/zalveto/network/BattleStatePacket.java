/*
 * Sends a full snapshot of one player's battle and wager state from server to client. The client
 * passes it to whatever handler ClientGateway.battleHandler holds. Decoding rebuilds BattleView
 * and WagerView by reading fields in the exact order encode writes them. Any change to one side
 * must be mirrored on the other.
 */
package dev.zalveto.network;

import dev.zalveto.battle.BattleRules;
import dev.zalveto.battle.BattleView;
import dev.zalveto.battle.WagerView;
import dev.zalveto.client.ClientGateway;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record BattleStatePacket(BattleView view) {
    /**
     * Writes a length-prefixed string list, each string capped at 64 characters.
     */
    private static void list(FriendlyByteBuf b, List<String> ids) { b.writeVarInt(ids.size()); ids.forEach(id -> b.writeUtf(id, 64)); }
    /**
     * Reads a list written by the writer above, rejecting a negative count or one above max before
     * reading any strings.
     */
    private static List<String> list(FriendlyByteBuf b, int max) {
        int n = b.readVarInt(); if (n < 0 || n > max) throw new IllegalArgumentException("Invalid list");
        List<String> out = new ArrayList<>(); for (int i = 0; i < n; i++) out.add(b.readUtf(64)); return out;
    }
    public void encode(FriendlyByteBuf b) {
        b.writeUUID(view.token()); b.writeUtf(view.phase(), 24); b.writeUtf(view.opponent(), 80); list(b, view.owned()); list(b, view.hand());
        b.writeVarInt(view.used()); b.writeVarInt(view.round()); b.writeVarInt(view.ownScore()); b.writeVarInt(view.otherScore());
        b.writeBoolean(view.attack()); b.writeBoolean(view.chosen()); b.writeBoolean(view.otherChosen()); b.writeVarInt(view.otherRemaining());
        // roundWinner uses a fixed four-byte int instead of a VarInt, so negative values encode in
        // four bytes.
        b.writeUtf(view.ownReveal(), 64); b.writeUtf(view.otherReveal(), 64); b.writeInt(view.roundWinner()); b.writeBoolean(view.ready()); b.writeUtf(view.message(), 80); b.writeBoolean(view.lobbyAvailable());
        WagerView w = view.wager(); b.writeInt(w.value()); b.writeVarInt(w.revision()); b.writeBoolean(w.host()); b.writeBoolean(w.accepted()); b.writeBoolean(w.otherAccepted()); b.writeBoolean(w.trader()); b.writeUtf(w.reward(), 64); b.writeVarInt(w.prizeSlot());
    }
    public static BattleStatePacket decode(FriendlyByteBuf b) {
        // Java evaluates constructor arguments left to right, so the reads here happen in argument
        // order. That order must match the writes in encode. The owned list is allowed up to 4096
        // ids, while the hand is capped at one deck.
        return new BattleStatePacket(new BattleView(b.readUUID(), b.readUtf(24), b.readUtf(80), list(b, 4096), list(b, BattleRules.DECK_SIZE),
            b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readBoolean(), b.readBoolean(), b.readBoolean(), b.readVarInt(),
            b.readUtf(64), b.readUtf(64), b.readInt(), b.readBoolean(), b.readUtf(80), b.readBoolean(),
            new WagerView(b.readInt(), b.readVarInt(), b.readBoolean(), b.readBoolean(), b.readBoolean(), b.readBoolean(), b.readUtf(64), b.readVarInt())));
    }
    /**
     * The view is forwarded as decoded. Validation beyond the list caps and string lengths is left
     * to the handler.
     */
    public static void handle(BattleStatePacket p, CustomPayloadEvent.Context context) { ClientGateway.battleHandler.accept(p.view); context.setPacketHandled(true); }
}
