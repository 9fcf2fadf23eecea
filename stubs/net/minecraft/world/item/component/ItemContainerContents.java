// Stand-in for Minecraft: the stacks stored inside an item (saved as slot -> stack, non-empty slots only).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /**
     * Saved as a map from slot-number text to stack, with no slot limit. Minecraft saves a list of
     * slot and item entries, capped at 256 slots.
     */
    public static final Codec<ItemContainerContents> CODEC = Codec.unboundedMap(Codec.STRING, ItemStack.CODEC)
            .xmap(ItemContainerContents::fromSlots, ItemContainerContents::toSlots);
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        return new ItemContainerContents(items.stream().map(ItemStack::copy).toList());
    }

    public Stream<ItemStack> nonEmptyItemCopyStream() { return items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy); }

    private static ItemContainerContents fromSlots(Map<String, ItemStack> slots) {
        List<ItemStack> items = new ArrayList<>();
        slots.forEach((slot, stack) -> {
            int index = Integer.parseInt(slot);
            while (items.size() <= index) items.add(ItemStack.EMPTY);
            items.set(index, stack);
        });
        return new ItemContainerContents(List.copyOf(items));
    }

    private Map<String, ItemStack> toSlots() {
        Map<String, ItemStack> slots = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) slots.put(Integer.toString(i), items.get(i));
        return slots;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            ItemStack a = items.get(i), b = other.items.get(i);
            if (a.getCount() != b.getCount() || !ItemStack.isSameItemSameComponents(a, b)) return false;
        }
        return true;
    }

    @Override public int hashCode() {
        int hash = 1;
        for (ItemStack stack : items) hash = 31 * hash + (stack.isEmpty() ? 0 : stack.getItem().hashCode() * 37 + stack.getCount());
        return hash;
    }
}
