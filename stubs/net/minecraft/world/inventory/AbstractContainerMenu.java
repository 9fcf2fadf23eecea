// Stand-in for Minecraft: a menu: slots over containers, the stack carried by the mouse, and slot clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    // Host: the menu's type (null for menus without one, like a player's own inventory).
    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    // Menu and screen share this object, so a data slot needs no syncing.
    protected DataSlot addDataSlot(DataSlot slot) { return slot; }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    // Both sides share this menu object, so there is nothing to send.
    public void broadcastChanges() {}
    /**
     * Always true in this stub; in Minecraft stillValid is abstract, so each menu decides when it
     * closes.
     */
    public boolean stillValid(Player player) { return true; }
    public boolean clickMenuButton(Player player, int id) { return false; }
    /**
     * Returns EMPTY here, where Minecraft leaves quickMoveStack abstract for each menu to
     * implement.
     */
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    // Host: the menu closes; the carried stack goes back to the player's inventory.
    public void removed(Player player) {
        // Items that do not fit are lost in this stub, while Minecraft drops whatever the
        // inventory cannot take back.
        if (!carried.isEmpty()) player.getInventory().add(carried);
        carried = ItemStack.EMPTY;
    }

    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        // Any other input does nothing here, unlike Minecraft's menu, which also handles cloning,
        // throwing, drag-splitting and collecting all.
        switch (input) {
            case PICKUP -> pickup(slotIndex, button, player);
            case QUICK_MOVE -> {
                if (slotIndex < 0 || slotIndex >= slots.size() || !slots.get(slotIndex).mayPickup(player)) return;
                Slot slot = slots.get(slotIndex);
                ItemStack moved = quickMoveStack(player, slotIndex);
                for (int i = 0; i < 64 && !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); i++) moved = quickMoveStack(player, slotIndex);
            }
            case SWAP -> swap(slotIndex, button, player);
        }
    }

    // Button 0 takes or places the whole stack, button 1 half of it / one item.
    private void pickup(int slotIndex, int button, Player player) {
        if (slotIndex == SLOT_CLICKED_OUTSIDE) {
            // Clicking outside destroys the carried items in this stub; Minecraft throws them into
            // the world as dropped items.
            if (button == 0) carried = ItemStack.EMPTY;
            else carried.shrink(1);
            return;
        }
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot slot = slots.get(slotIndex);
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                carried = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
                slot.onTake(player, carried);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(here, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.set(carried);
                    carried = here;
                    slot.onTake(player, here);
                }
            } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                int moved = Math.min(here.getCount(), carried.getMaxStackSize() - carried.getCount());
                if (moved > 0) {
                    carried.grow(moved);
                    slot.onTake(player, slot.remove(moved));
                }
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
        slot.setChanged();
    }

    // Swaps a slot with hotbar slot `button` (0-8) or the offhand (40).
    private void swap(int slotIndex, int button, Player player) {
        if (slotIndex < 0 || slotIndex >= slots.size() || !(button >= 0 && button < 9 || button == 40)) return;
        Slot slot = slots.get(slotIndex);
        Inventory inventory = player.getInventory();
        ItemStack held = inventory.getItem(button);
        ItemStack here = slot.getItem();
        if (held.isEmpty() && here.isEmpty()) return;
        if (!here.isEmpty() && !slot.mayPickup(player)) return;
        if (!held.isEmpty() && (!slot.mayPlace(held) || held.getCount() > slot.getMaxStackSize(held))) return;
        inventory.setItem(button, here.isEmpty() ? ItemStack.EMPTY : here);
        slot.set(held.isEmpty() ? ItemStack.EMPTY : held);
        if (!here.isEmpty()) slot.onTake(player, here);
        inventory.setChanged();
    }

    // Moves stack into slots [from, to): merges into matching stacks, then fills empty slots.
    protected boolean moveItemStackTo(ItemStack stack, int from, int to, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int n = 0; n < to - from && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? to - 1 - n : from + n);
                if (!slot.isActive() || !slot.mayPlace(stack)) continue;
                ItemStack here = slot.getItem();
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int count = Math.min(stack.getCount(), slot.getMaxStackSize(here) - here.getCount());
                    if (count <= 0) continue;
                    here.grow(count);
                    stack.shrink(count);
                    slot.setChanged();
                    moved = true;
                } else if (pass == 1 && here.isEmpty()) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
