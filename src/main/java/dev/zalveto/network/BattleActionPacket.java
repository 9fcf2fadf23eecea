/*
 * Carries one battle command from client to server and hands it to the server's BattleManager for
 * the sending player. The card list is capped at BattleRules.DECK_SIZE both when the record is
 * built and when it is decoded. encode and decode must keep the same field order.
 */
package dev.zalveto.network;

import dev.zalveto.battle.BattleManager;
import dev.zalveto.battle.BattleRules;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record BattleActionPacket(UUID token, Action action, int round, int index, List<String> cards) {
    public enum Action { PVP, JOIN, TRADER, DECK, PICK, REMATCH, MENU, CLOSE, WAGER, ACCEPT, CLAIM }
    /**
     * The list is copied so later changes by the caller cannot alter the packet, and any copy
     * longer than a deck is refused.
     */
    public BattleActionPacket { cards = List.copyOf(cards); if (cards.size() > BattleRules.DECK_SIZE) throw new IllegalArgumentException("Oversized deck"); }

    public void encode(FriendlyByteBuf b) { b.writeUUID(token); b.writeEnum(action); b.writeVarInt(round); b.writeVarInt(index); b.writeVarInt(cards.size()); cards.forEach(id -> b.writeUtf(id, 64)); }
    public static BattleActionPacket decode(FriendlyByteBuf b) {
        // The count is checked before any strings are read, so a huge or negative count fails at
        // once instead of driving the loop.
        UUID token = b.readUUID(); Action action = b.readEnum(Action.class); int round = b.readVarInt(), index = b.readVarInt(), count = b.readVarInt();
        if (count < 0 || count > BattleRules.DECK_SIZE) throw new IllegalArgumentException("Oversized deck");
        List<String> cards = new ArrayList<>(); for (int i = 0; i < count; i++) cards.add(b.readUtf(64));
        return new BattleActionPacket(token, action, round, index, cards);
    }
    public static void handle(BattleActionPacket p, CustomPayloadEvent.Context context) {
        // With no sending player the action is dropped, but the packet is still marked handled.
        ServerPlayer sender = context.getSender(); if (sender != null) BattleManager.get(sender.level().getServer()).action(sender, p);
        context.setPacketHandled(true);
    }
}
