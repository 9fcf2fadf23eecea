/*
 * Keeps battle stakes for a player inside a "PlayerPersisted" compound of the persistent data,
 * under escrow, return-queue and receipt keys. plan or planDeck works out which stacks to take
 * without touching the inventory, and reserve then removes them and stores them with the round id.
 * apply settles a round by clearing that escrow, marking a receipt and appending the payout to the
 * return queue, then calls deliver. deliver moves queued stacks into the inventory and re-queues
 * the rest. clone carries all three keys to a new player instance, and orphanRefund settles a
 * leftover escrow by paying its own assets back.
 */
package dev.zalveto.battle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.zalveto.album.AlbumCatalog;
import dev.zalveto.album.AlbumInventory;
import dev.zalveto.data.StackData;
import dev.zalveto.item.CardItem;
import dev.zalveto.registry.ModContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Keeps battle stakes in escrow in the player's persisted data and hands payouts back through a
 * return queue. Round ids are recorded as receipts so each round is settled only once.
 */
public final class WagerInventory {
    static final String HELD = "BoosterBattleEscrow";
    static final String INBOX = "BoosterBattleReturns";
    static final String RECEIPTS = "BoosterBattleReceipts";
    static final String BOOK_ID = "BoosterBattleAlbumId";

    private WagerInventory() {
    }

    /**
     * Creates the "PlayerPersisted" compound when it is missing or empty, then returns the stored
     * instance, so writes made by callers persist on the player.
     */
    static CompoundTag data(Player p) {
        CompoundTag root = p.getPersistentData();
        if (root.getCompound("PlayerPersisted").isEmpty())
            root.put("PlayerPersisted", new CompoundTag());
        return root.getCompoundOrEmpty("PlayerPersisted");
    }

    /**
     * slot is the inventory slot the stack came from, albumIndex is the album position or -1 for a
     * loose stack, and book is the album's id string, empty for loose stacks.
     */
    public record Asset(ItemStack stack, int slot, int albumIndex, String book) {
        static final Codec<Asset> CODEC = RecordCodecBuilder.create(i -> i.group(
                ItemStack.CODEC.fieldOf("Item").forGetter(Asset::stack),
                Codec.INT.fieldOf("Slot").forGetter(Asset::slot),
                Codec.INT.fieldOf("Album").forGetter(Asset::albumIndex),
                Codec.STRING.fieldOf("Book").forGetter(Asset::book)).apply(i, Asset::new));

        Tag save(HolderLookup.Provider registries) {
            return CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), this).getOrThrow();
        }

        static Asset load(Tag tag, HolderLookup.Provider registries) {
            return CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).getOrThrow();
        }

        /**
         * Drops slot, album and book, so deliver skips the album step and places the copy in the
         * general inventory.
         */
        Asset reward() {
            return new Asset(stack.copy(), -1, -1, "");
        }
    }

    static ListTag saveAssets(List<Asset> assets, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        assets.forEach(a -> list.add(a.save(registries)));
        return list;
    }

    static List<Asset> loadAssets(ListTag tags, HolderLookup.Provider registries) {
        ArrayList<Asset> out = new ArrayList<>();
        for (Tag t : tags) out.add(Asset.load(t, registries));
        return out;
    }

    /**
     * Whether escrow is currently held for the given round id.
     */
    public static boolean held(ServerPlayer p, UUID id) {
        // True only when an escrow exists, it carries an Id, and that Id equals the given round.
        return data(p).getCompound(HELD).isPresent()
                && data(p).getCompoundOrEmpty(HELD).read("Id", UUIDUtil.CODEC).isPresent()
                && data(p).getCompoundOrEmpty(HELD).read("Id", UUIDUtil.CODEC).orElseThrow().equals(id);
    }

    public static boolean hasHeld(ServerPlayer p) {
        return data(p).getCompound(HELD).isPresent();
    }

    static List<Asset> heldAssets(ServerPlayer p) {
        return loadAssets(data(p).getCompoundOrEmpty(HELD).getListOrEmpty("Assets"), p.registryAccess());
    }

    /**
     * Ids of the cards currently held in escrow for this round.
     */
    public static Set<String> heldCards(ServerPlayer p, UUID id) {
        HashSet<String> out = new HashSet<>();
        if (held(p, id)) for (Asset a : heldAssets(p))
            if (a.stack.getItem() instanceof CardItem card) out.add(card.card().id());
        return out;
    }

    /**
     * Loose inventory stacks are taken first; card wagers then fall back to album slots. Nothing is
     * removed here, and a shortfall throws.
     */
    static List<Asset> plan(ServerPlayer p, Wager wager, String card) {
        // Refuses to plan while any escrow is outstanding, whatever its round, so a player never
        // stakes twice at once.
        if (hasHeld(p)) throw new IllegalArgumentException("stake_pending");
        Inventory inv = p.getInventory();
        ArrayList<Asset> out = new ArrayList<>();
        // An emerald wager needs value emeralds and a card wager needs one card; for value 10 with
        // stacks of 6 and 8, the loop takes 6 and then min(4, 8) = 4.
        int needed = wager.emeralds() ? wager.value() : 1;
        for (int slot = 0; slot < inv.getContainerSize() && needed > 0; slot++) {
            ItemStack s = inv.getItem(slot);
            boolean matches = wager.emeralds()
                    ? s.is(Items.EMERALD)
                    : s.getItem() instanceof CardItem c && c.card().id().equals(card);
            if (!matches) continue;
            int count = Math.min(needed, s.getCount());
            out.add(new Asset(s.copyWithCount(count), slot, -1, ""));
            needed -= count;
        }
        // Only card wagers fall back to albums, and each album supplies at most one copy, from the
        // card's catalog index.
        if (needed > 0 && wager.card()) for (int slot = 0; slot < inv.getContainerSize() && needed > 0; slot++) {
            ItemStack book = inv.getItem(slot);
            if (!book.is(ModContent.ALBUM.get())) continue;
            AlbumInventory album = new AlbumInventory(book, inv, false);
            int index = AlbumCatalog.index(card);
            if (index < 0 || album.getItem(index).isEmpty()) continue;
            String bookId = StackData.custom(book).getStringOr(BOOK_ID, "");
            // An untagged album gets a fresh random id here, but it is only written onto the book
            // later by reserve.
            if (bookId.isEmpty()) bookId = UUID.randomUUID().toString();
            out.add(new Asset(album.getItem(index).copyWithCount(1), slot, index, bookId));
            needed--;
        }
        // Reports "stake_funds" for emeralds and "not_owned" for cards when the inventory and
        // albums together fall short.
        if (needed > 0) throw new IllegalArgumentException(wager.emeralds() ? "stake_funds" : "not_owned");
        return List.copyOf(out);
    }

    static List<Asset> planDeck(ServerPlayer p, List<String> deck) {
        // Requires exactly DECK_SIZE distinct card ids; a short list or a duplicate throws
        // "not_owned".
        if (deck.size() != BattleRules.DECK_SIZE || new HashSet<>(deck).size() != BattleRules.DECK_SIZE) throw new IllegalArgumentException("not_owned");
        ArrayList<Asset> out = new ArrayList<>();
        HashMap<Integer, String> books = new HashMap<>();
        for (String card : deck) for (Asset a : plan(p, new Wager(-1), card)) {
            // plan makes a new random id on each call for an untagged album, so the first id seen
            // per album slot is kept and every card taken from that book shares it; otherwise
            // reserve would tag the book with whichever id it wrote last.
            String book = a.albumIndex >= 0 ? books.computeIfAbsent(a.slot, k -> a.book) : a.book;
            out.add(new Asset(a.stack, a.slot, a.albumIndex, book));
        }
        return out;
    }

    /**
     * Expects a plan made against the current inventory, since it removes the recorded counts from
     * the recorded slots without checking them again.
     */
    static void reserve(ServerPlayer p, UUID id, List<Asset> plan) {
        CompoundTag held = new CompoundTag();
        held.store("Id", UUIDUtil.CODEC, id);
        held.put("Assets", saveAssets(plan, p.registryAccess()));
        Inventory inv = p.getInventory();
        for (Asset a : plan) {
            if (a.albumIndex >= 0) {
                ItemStack book = inv.getItem(a.slot);
                // Tags the album with the planned id before taking the card, so deliver can later
                // find this book to return it.
                StackData.putString(book, BOOK_ID, a.book);
                new AlbumInventory(book, inv, true).removeItem(a.albumIndex, a.stack.getCount());
            } else inv.removeItem(a.slot, a.stack.getCount());
        }
        // The escrow is stored only after every removal, then save writes the player data.
        data(p).put(HELD, held);
        save(p);
    }

    static boolean received(ServerPlayer p, UUID id) {
        return data(p).getCompoundOrEmpty(RECEIPTS).getBooleanOr(id.toString(), false);
    }

    /**
     * Settles a round once: clears the escrow, records a receipt and queues the payout for delivery.
     */
    static void apply(ServerPlayer p, UUID id, List<Asset> payout) {
        // The receipt check makes repeat settlements no-ops, and the held check ignores rounds
        // whose id differs from the stored escrow.
        if (received(p, id)) return;
        if (!held(p, id)) return;
        CompoundTag d = data(p);
        d.remove(HELD);
        CompoundTag receipts = d.getCompoundOrEmpty(RECEIPTS);
        receipts.putBoolean(id.toString(), true);
        d.put(RECEIPTS, receipts);
        ListTag inbox = d.getListOrEmpty(INBOX);
        // Appends to any queue already present, so earlier undelivered returns are kept.
        payout.forEach(a -> inbox.add(a.save(p.registryAccess())));
        d.put(INBOX, inbox);
        deliver(p);
        save(p);
    }

    /**
     * Refunds the stored assets with their original slot, album and book, so album cards can go
     * back to their own book; does nothing when no escrow Id is stored.
     */
    static void orphanRefund(ServerPlayer p) {
        CompoundTag marker = data(p).getCompoundOrEmpty(HELD);
        if (marker.read("Id", UUIDUtil.CODEC).isEmpty()) return;
        apply(p, marker.read("Id", UUIDUtil.CODEC).orElseThrow(), heldAssets(p));
    }

    /**
     * Moves queued returns into the player's inventory, putting album cards back into their original
     * book where possible. Whatever does not fit stays queued.
     */
    public static boolean deliver(ServerPlayer p) {
        // Returns false without changes for a dead player or an empty queue.
        if (!p.isAlive()) return false;
        CompoundTag d = data(p);
        ListTag queue = d.getListOrEmpty(INBOX);
        if (queue.isEmpty()) return false;
        ListTag remaining = new ListTag();
        boolean changed = false;
        for (Tag tag : queue) {
            Asset a = Asset.load(tag, p.registryAccess());
            ItemStack s = a.stack.copy();
            int before = s.getCount();
            Inventory inv = p.getInventory();
            // Only the first album whose id matches is tried; it takes one card when that index is
            // empty and accepts the stack, and otherwise the card falls through to normal slots.
            if (a.albumIndex >= 0 && !a.book.isEmpty()) for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack book = inv.getItem(i);
                if (!book.is(ModContent.ALBUM.get())
                        || !a.book.equals(StackData.custom(book).getStringOr(BOOK_ID, ""))) continue;
                AlbumInventory album = new AlbumInventory(book, inv, true);
                if (album.getItem(a.albumIndex).isEmpty() && album.canPlaceItem(a.albumIndex, s))
                    album.setItem(a.albumIndex, s.split(1));
                break;
            }
            // Slots 0 to 35 are filled in two passes, first topping up matching stacks and then
            // using empty slots; with 70 emeralds and a stack of 60, 4 merge, an empty slot takes
            // 64 and the last 2 need another empty slot or stay queued.
            for (int i = 0; i < 36 && !s.isEmpty(); i++) {
                ItemStack existing = inv.getItem(i);
                if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, s)) continue;
                int count = Math.min(s.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (count > 0) {
                    existing.grow(count);
                    s.shrink(count);
                }
            }
            for (int i = 0; i < 36 && !s.isEmpty(); i++) if (inv.getItem(i).isEmpty())
                inv.setItem(i, s.split(Math.min(s.getMaxStackSize(), 64)));
            // Any leftover is re-queued with its original slot, album and book.
            if (!s.isEmpty()) remaining.add(new Asset(s, a.slot, a.albumIndex, a.book).save(p.registryAccess()));
            changed |= before != s.getCount();
        }
        // The key is removed once nothing remains, so pending drops to 0.
        if (remaining.isEmpty()) d.remove(INBOX); else d.put(INBOX, remaining);
        if (changed) {
            p.getInventory().setChanged();
            p.containerMenu.broadcastChanges();
        }
        return changed;
    }

    /**
     * Marks the inventory changed, syncs the open menu and writes the player through the server's
     * player list.
     */
    static void save(ServerPlayer p) {
        p.getInventory().setChanged();
        p.containerMenu.broadcastChanges();
        p.level().getServer().getPlayerList().save(p);
    }

    /**
     * Copies the escrow, return queue and receipts onto the new player instance.
     */
    public static void clone(Player old, Player copy) {
        // Copies only keys the old player has, each as a tag copy, so the two players do not share
        // tag instances.
        CompoundTag src = data(old), dst = data(copy);
        for (String key : List.of(HELD, INBOX, RECEIPTS)) if (src.contains(key))
            dst.put(key, src.get(key).copy());
    }

    /**
     * Counts queued entries, not items; one entry can hold a whole stack.
     */
    public static int pending(ServerPlayer p) {
        return data(p).getListOrEmpty(INBOX).size();
    }
}
