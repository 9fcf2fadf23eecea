/*
 * Keeps a per-player queue of card item stacks in persistent NBT, which PackService fills and then
 * drains into the inventory. Enqueued cards are stored as serialized stacks. Delivery reloads each
 * one, inserts it into the 36 main slots and writes back only what did not fit. Delivery is
 * retried every 20 ticks and at login, and the player is saved only when something moved. When the
 * player entity is replaced, the queue is copied to the new entity.
 */
package dev.zalveto.booster;

import dev.zalveto.cards.CardDefinition;
import dev.zalveto.data.StackData;
import dev.zalveto.registry.ModContent;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

public final class RewardInbox {
    private static final String KEY = "zalveto_inbox";
    public static final int CAPACITY = 250;
    private RewardInbox() {}

    /**
     * An empty PlayerPersisted compound is stored first, so the tag handed back is the one
     * attached to the root and writes to it are kept.
     */
    private static CompoundTag persistent(Player player) { CompoundTag root = player.getPersistentData(); if (root.getCompound("PlayerPersisted").isEmpty()) root.put("PlayerPersisted", new CompoundTag()); return root.getCompoundOrEmpty("PlayerPersisted"); }
    /**
     * Each queued entry is one single-card stack, so this equals the number of undelivered cards.
     */
    public static int size(Player player) { return persistent(player).getListOrEmpty(KEY).size(); }

    public static void enqueue(ServerPlayer player, List<CardDefinition> cards) {
        CompoundTag data = persistent(player); ListTag list = data.getListOrEmpty(KEY);
        for (CardDefinition card : cards) list.add(StackData.save(new ItemStack(ModContent.CARDS.get(card.id()).get()), player.registryAccess()));
        // The list is put back so it is stored even when the key did not exist yet.
        data.put(KEY, list);
    }

    public static boolean deliver(ServerPlayer player) { return deliver(player, -1); }
    public static boolean deliver(ServerPlayer player, int reservedSlot) {
        // An empty queue returns false without touching the data.
        CompoundTag data = persistent(player); ListTag old = data.getListOrEmpty(KEY); if (old.isEmpty()) return false;
        ListTag remainder = new ListTag(); boolean changed = false;
        for (Tag tag : old) {
            // insert shrinks the stack in place by however much it placed.
            ItemStack stack = StackData.load(tag, player.registryAccess()); int before = stack.getCount(); insert(player, stack, reservedSlot);
            if (!stack.isEmpty()) remainder.add(StackData.save(stack, player.registryAccess()));
            // Partial placement also counts as a change.
            changed |= stack.getCount() != before;
        }
        data.put(KEY, remainder);
        // The inventory is marked dirty and the open menu synced only when a card actually moved.
        if (changed) { player.getInventory().setChanged(); player.containerMenu.broadcastChanges(); }
        return changed;
    }

    // Tops up matching stacks first, then fills empty main-inventory slots
    private static void insert(ServerPlayer player, ItemStack incoming, int reserved) {
        Inventory inv = player.getInventory();
        // Slots 0 to 35 are scanned, skipping the reserved one; a reserved value of -1 skips none.
        for (int i = 0; i < 36 && !incoming.isEmpty(); i++) if (i != reserved) {
            ItemStack existing = inv.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, incoming)) {
                // Example: 60 in a slot with limit 64 and 10 incoming moves 4, leaving 6 incoming.
                int moved = Math.min(incoming.getCount(), Math.min(existing.getMaxStackSize(), inv.getMaxStackSize()) - existing.getCount());
                if (moved > 0) { existing.grow(moved); incoming.shrink(moved); }
            }
        }
        // Each empty slot receives at most one full stack.
        for (int i = 0; i < 36 && !incoming.isEmpty(); i++) if (i != reserved && inv.getItem(i).isEmpty()) inv.setItem(i, incoming.split(Math.min(incoming.getMaxStackSize(), inv.getMaxStackSize())));
    }

    /**
     * Runs once every 20 ticks per player and saves only when delivery changed something.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent.Post event) { if (event.player() instanceof ServerPlayer p && p.tickCount % 20 == 0 && deliver(p)) p.level().getServer().getPlayerList().save(p); }
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) { if (event.getEntity() instanceof ServerPlayer p && deliver(p)) p.level().getServer().getPlayerList().save(p); }
    /**
     * The list is copied so the new entity does not share the old entity's tag.
     */
    @SubscribeEvent public static void clone(PlayerEvent.Clone event) { CompoundTag old = persistent(event.getOriginal()); if (old.contains(KEY)) persistent(event.getEntity()).put(KEY, old.get(KEY).copy()); }
}
