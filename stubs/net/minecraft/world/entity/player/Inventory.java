// Stand-in for Minecraft: a player's 41 slots (0-35 main with 0-8 the hotbar, 36-39 armour, 40 offhand).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int MAIN_SIZE = 36;
    public final Player player;
    private final ItemStack[] items = new ItemStack[41];
    private int selected;

    public Inventory(Player player) { this.player = player; Arrays.fill(items, ItemStack.EMPTY); }
    public int getSelectedSlot() { return selected; }

    // Host: selects a hotbar slot (0-8).
    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Not a hotbar slot: " + slot);
        selected = slot;
    }

    public ItemStack getSelectedItem() { return items[selected]; }
    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    @Override public void setChanged() {}

    // Host: merges into matching main stacks, then fills empty main slots; true when all of the stack went in.
    public boolean add(ItemStack stack) {
        for (int i = 0; i < MAIN_SIZE && !stack.isEmpty(); i++) {
            ItemStack held = items[i];
            if (held.isEmpty() || !ItemStack.isSameItemSameComponents(held, stack)) continue;
            int moved = Math.min(stack.getCount(), Math.min(held.getMaxStackSize(), getMaxStackSize()) - held.getCount());
            if (moved > 0) {
                held.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) items[i] = stack.split(Math.min(stack.getMaxStackSize(), getMaxStackSize()));
        }
        setChanged();
        return stack.isEmpty();
    }

    // Host: how many of an item the whole inventory holds.
    public int countItem(Item item) {
        int total = 0;
        for (ItemStack stack : items) if (stack.is(item)) total += stack.getCount();
        return total;
    }
}
