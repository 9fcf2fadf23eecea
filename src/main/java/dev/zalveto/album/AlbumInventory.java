/*
 * Container with one single-item slot per album entry, backed by the album book's CONTAINER data
 * component. The constructor copies the cards stored on the book into their catalog slots. After
 * that, when persistent, every change writes all slots back to the book and marks the owning
 * inventory changed. canPlaceItem accepts only the exact card whose id belongs to that slot.
 */
package dev.zalveto.album;

import dev.zalveto.item.CardItem;

import java.util.ArrayList;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class AlbumInventory extends SimpleContainer {
    public static final String CONTENTS = "BoosterAlbumCards";
    private final ItemStack book;
    private final Inventory owner;
    private final boolean persistent;
    /**
     * True while the constructor fills slots, because super.setItem calls setChanged, and writing
     * back a half-loaded container would overwrite the book.
     */
    private boolean loading = true;

    public AlbumInventory(ItemStack book, Inventory owner, boolean persistent) {
        super(AlbumCatalog.ENTRIES.size());
        this.book = book;
        this.owner = owner;
        this.persistent = persistent;
        // Stored stacks that are not cards, have an unknown id, or target a slot already filled
        // are left out of the loaded view; each kept stack is trimmed to one.
        for (ItemStack stored : book.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyItemCopyStream().toList()) {
            if (stored.getItem() instanceof CardItem card) {
                int index = AlbumCatalog.index(card.card().id());
                if (index >= 0 && getItem(index).isEmpty()) {
                    stored.setCount(1);
                    super.setItem(index, stored);
                }
            }
        }
        loading = false;
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot >= 0
                && slot < getContainerSize()
                && stack.getItem() instanceof CardItem card
                && AlbumCatalog.ENTRIES.get(slot).card().id().equals(card.card().id());
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // AlbumMenu builds client-side albums as non-persistent, so only the server copy writes to
        // the book.
        if (loading || !persistent) return;
        var items = new ArrayList<ItemStack>();
        for (int slot = 0; slot < getContainerSize(); slot++) items.add(getItem(slot));
        // An empty album drops the component entirely instead of storing a list of empty stacks.
        if (collected() == 0) book.remove(DataComponents.CONTAINER);
        else book.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
        owner.setChanged();
    }

    /**
     * Counts the cards stored on a book straight from its component, without building a container.
     */
    public static int count(ItemStack book) {
        return (int) book.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyItemCopyStream().count();
    }

    public int collected() {
        int count = 0;
        for (int slot = 0; slot < getContainerSize(); slot++) {
            if (!getItem(slot).isEmpty()) count++;
        }
        return count;
    }
}
