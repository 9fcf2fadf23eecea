/*
 * Keeps a saved ledger of stakes held during matches, stored in the overworld's data storage.
 * reserve plans each player's assets, or builds the second side from scratch when there is no
 * second player. It records the entry and then moves the items into holding. finish and recover
 * settle an entry: outcome -1 refunds, otherwise the winner gets their own stake plus the rewards
 * of the other side. For card stakes the winner instead gets a single card picked by slot. Each
 * player's settlement is acknowledged once, and the entry is removed when both sides are
 * acknowledged.
 */
package dev.zalveto.battle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.zalveto.item.CardItem;
import dev.zalveto.registry.ModContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class WagerEscrow extends SavedData {
    /**
     * left holds player a's assets and right holds player b's.
     */
    private static final class Entry {
        UUID id;
        UUID a, b;
        List<WagerInventory.Asset> left;
        List<WagerInventory.Asset> right;
        int outcome = -2; // -2 pending, -1 refund, otherwise the winning side
        /**
         * choice is the slot in the loser's list that the winner takes; it stays -1 until picked.
         */
        int choice = -1;
        boolean ackA;
        boolean ackB;
        boolean cardChoice;

        Entry(UUID id, UUID a, UUID b, List<WagerInventory.Asset> left,
              List<WagerInventory.Asset> right) {
            this.id = id; this.a = a; this.b = b; this.left = left; this.right = right;
            // With no second player, side b starts out acknowledged, so a's acknowledgement alone
            // removes the entry.
            ackB = b == null;
        }

        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.CODEC.fieldOf("Id").forGetter(e -> e.id), UUIDUtil.CODEC.fieldOf("A").forGetter(e -> e.a), UUIDUtil.CODEC.optionalFieldOf("B").forGetter(e -> Optional.ofNullable(e.b)),
                WagerInventory.Asset.CODEC.listOf().fieldOf("Left").forGetter(e -> e.left),
                WagerInventory.Asset.CODEC.listOf().fieldOf("Right").forGetter(e -> e.right),
                Codec.INT.optionalFieldOf("Outcome", -2).forGetter(e -> e.outcome),
                Codec.BOOL.optionalFieldOf("AckA", false).forGetter(e -> e.ackA),
                Codec.BOOL.optionalFieldOf("AckB", false).forGetter(e -> e.ackB),
                Codec.BOOL.optionalFieldOf("CardChoice", false).forGetter(e -> e.cardChoice),
                Codec.INT.optionalFieldOf("Choice", -1).forGetter(e -> e.choice)
        ).apply(i, (id, a, b, left, right, outcome, ackA, ackB, cardChoice, choice) -> {
            // B is optional in storage because it is null when there is no second player.
            Entry e = new Entry(id, a, b.orElse(null), left, right); e.outcome = outcome; e.ackA = ackA;
            e.ackB = ackB; e.cardChoice = cardChoice; e.choice = choice; return e;
        }));
    }

    /**
     * Entries are keyed by their id. LinkedHashMap keeps them in insertion order through saving
     * and loading.
     */
    public static final Codec<WagerEscrow> CODEC = Entry.CODEC.listOf()
            .fieldOf("Entries").codec().xmap(list -> {
                var ledger = new WagerEscrow();
                list.forEach(e -> ledger.entries.put(e.id, e));
                return ledger;
            }, ledger -> List.copyOf(ledger.entries.values()));

    private static final SavedDataType<WagerEscrow> TYPE = new SavedDataType<>(
            ModContent.id("wagers"), WagerEscrow::new, CODEC, null);
    private static final String FILE = "zalveto_wagers";
    private final Map<UUID, Entry> entries = new LinkedHashMap<>();

    public static WagerEscrow get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Marks the ledger dirty and calls saveAndJoin, so the change is written now rather than at a
     * later save.
     */
    private void flush(MinecraftServer server) {
        setDirty();
        server.overworld().getDataStorage().saveAndJoin();
    }

    public UUID reserve(ServerPlayer a, ServerPlayer b, Wager wager, List<String> deckA, List<String> deckB,
                        Random random) {
        // Returns null when there is no stake, and finish ignores a null id.
        if (wager.none()) return null;
        var left = new ArrayList<>(wager.card() ? WagerInventory.planDeck(a, deckA) : WagerInventory.plan(a, wager, ""));
        var right = new ArrayList<WagerInventory.Asset>();
        // Without a second player, that side is built from scratch: one card item per deckB entry,
        // or the stake in emeralds.
        if (b != null) right.addAll(wager.card() ? WagerInventory.planDeck(b, deckB) : WagerInventory.plan(b, wager, ""));
        else if (wager.card()) for (String card : deckB)
            right.add(new WagerInventory.Asset(new ItemStack(
                    ModContent.CARDS.get(card).get()), -1, -1, ""));
        else right.add(new WagerInventory.Asset(new ItemStack(Items.EMERALD, wager.value()), -1, -1, ""));
        // Shuffles the card lists, so the slot a winner picks does not reveal which card it is.
        if (wager.card()) {
            Collections.shuffle(left, random);
            Collections.shuffle(right, random);
        }
        var e = new Entry(UUID.randomUUID(), a.getUUID(), b == null ? null : b.getUUID(), left, right);
        e.cardChoice = wager.card();
        // The entry is recorded and written before any items move, so recover can still find it if
        // play stops in between.
        entries.put(e.id, e);
        flush(a.level().getServer());
        WagerInventory.reserve(a, e.id, left);
        if (b != null) WagerInventory.reserve(b, e.id, right);
        return e.id;
    }

    public void finish(MinecraftServer server, UUID id, int outcome, ServerPlayer a, ServerPlayer b) {
        if (id == null) return;
        var e = entries.get(id);
        if (e == null) return;
        // The first outcome recorded sticks; later calls do not overwrite it.
        if (e.outcome == -2) { e.outcome = outcome; flush(server); }
        // A card win with no pick yet defaults to slot 0, so settlement can go ahead.
        if (e.cardChoice && e.outcome >= 0 && e.choice < 0) { e.choice = 0; flush(server); }
        apply(server, e, a);
        if (b != null) apply(server, e, b);
    }

    /**
     * For card stakes, records the winner without paying out, leaving the entry waiting for
     * choose.
     */
    public void awaitChoice(MinecraftServer server, UUID id, int winner) {
        var e = entries.get(id);
        if (e == null || !e.cardChoice || winner < 0 || winner > 1) return;
        if (e.outcome == -2) { e.outcome = winner; flush(server); }
    }

    public String choose(MinecraftServer server, UUID id, ServerPlayer winner, int slot,
                         ServerPlayer a, ServerPlayer b) {
        var e = entries.get(id);
        if (e == null || !e.cardChoice || e.outcome < 0 || e.choice >= 0 || slot < 0 || slot >= BattleRules.DECK_SIZE) return "";
        // Outcome 0 means a won and picks from right. Outcome 1 means b picks from left.
        UUID owner = e.outcome == 0 ? e.a : e.b;
        if (!winner.getUUID().equals(owner)) return "";
        e.choice = slot;
        String card = cardId((e.outcome == 0 ? e.right : e.left).get(slot));
        flush(server);
        apply(server, e, a);
        if (b != null) apply(server, e, b);
        return card;
    }

    private static String cardId(WagerInventory.Asset asset) {
        return asset.stack().getItem() instanceof CardItem card ? card.card().id() : "";
    }

    private void apply(MinecraftServer server, Entry e, ServerPlayer p) {
        // Players outside the entry, or whose side is already acknowledged, are skipped.
        int side = e.a.equals(p.getUUID()) ? 0 : e.b != null && e.b.equals(p.getUUID()) ? 1 : -1;
        if (side < 0 || (side == 0 && e.ackA) || (side == 1 && e.ackB)) return;
        // A payout is made only if the player has not yet received one and still holds the stake.
        // If they hold nothing, only a refund is acknowledged; other outcomes wait.
        if (!WagerInventory.received(p, e.id)) {
            if (WagerInventory.held(p, e.id)) {
                var payout = new ArrayList<WagerInventory.Asset>();
                var own = side == 0 ? e.left : e.right;
                var other = side == 0 ? e.right : e.left;
                if (e.outcome == -1) payout.addAll(WagerInventory.heldAssets(p));
                else if (e.cardChoice) {
                    // A card stake with no pick yet stays open.
                    if (e.choice < 0) return;
                    if (e.outcome == side) {
                        // The winner keeps all their own cards plus the reward of the picked one.
                        // The loser gets back every card except that slot; with choice 3, that
                        // means slots 0 to 2 and 4 onward.
                        payout.addAll(own); payout.add(other.get(e.choice).reward());
                    } else for (int i = 0; i < own.size(); i++) if (i != e.choice) payout.add(own.get(i));
                }
                else if (e.outcome == side) { payout.addAll(own); other.forEach(a -> payout.add(a.reward())); }
                // For emerald stakes the winner's list is their own stake plus the reward of each
                // opposing asset, and the loser's list stays empty.
                WagerInventory.apply(p, e.id, payout);
            } else if (e.outcome != -1) return;
        }
        // Acknowledgement happens after the payout, and the entry is dropped only when both sides
        // are done.
        if (side == 0) e.ackA = true; else e.ackB = true;
        if (e.ackA && e.ackB) entries.remove(e.id);
        flush(server);
    }

    /**
     * Settles every entry involving p: pending ones become refunds and card wins with no pick
     * default to slot 0. Both sides are applied when the other player is online. Afterwards any
     * held stake without an entry is refunded and stale receipts are pruned.
     */
    public void recover(ServerPlayer p) {
        var server = p.level().getServer();
        // Iterates over a copy because apply can remove entries.
        for (var e : List.copyOf(entries.values())) {
            if (!e.a.equals(p.getUUID()) && !Objects.equals(e.b, p.getUUID())) continue;
            if (e.outcome == -2) { e.outcome = -1; flush(server); }
            if (e.cardChoice && e.outcome >= 0 && e.choice < 0) { e.choice = 0; flush(server); }
            apply(server, e, p);
            UUID other = e.a.equals(p.getUUID()) ? e.b : e.a;
            if (other != null) {
                ServerPlayer online = server.getPlayerList().getPlayer(other);
                if (online != null) apply(server, e, online);
            }
        }
        if (WagerInventory.hasHeld(p)) {
            var m = WagerInventory.data(p).getCompoundOrEmpty(WagerInventory.HELD);
            if (m.read("Id", UUIDUtil.CODEC).isPresent() && !entries.containsKey(m.read("Id", UUIDUtil.CODEC).orElseThrow()))
                WagerInventory.orphanRefund(p);
        }
        var receipts = WagerInventory.data(p).getCompoundOrEmpty(WagerInventory.RECEIPTS);
        // Receipt keys are entry id strings; receipts whose entry is gone are dropped.
        for (var key : Set.copyOf(receipts.keySet()))
            if (!entries.containsKey(UUID.fromString(key))) receipts.remove(key);
        WagerInventory.data(p).put(WagerInventory.RECEIPTS, receipts);
        WagerInventory.deliver(p);
        WagerInventory.save(p);
    }

    public String opponentCard(UUID id, int side) {
        var e = entries.get(id);
        if (e == null) return "";
        List<WagerInventory.Asset> assets = side == 0 ? e.right : e.left;
        // Gives the opponent's picked card for card stakes, slot 0 before any pick, and an empty
        // string when that side holds nothing.
        return assets.isEmpty() ? "" : cardId(assets.get(e.cardChoice ? Math.max(0, e.choice) : 0));
    }

    public int activeRecords() { return entries.size(); }
}
