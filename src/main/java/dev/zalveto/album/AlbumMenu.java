/*
 * Menu for browsing and filling an album book held in the player's inventory. It opens on a book
 * slot index read from the buffer and builds an AlbumInventory over that book. It adds one Pocket
 * slot per catalog entry, followed by the 36 main inventory slots, and two data slots sync the
 * visible spread and a duplicate counter to the client. Only pockets on the current spread are
 * active. Clicks, button presses and shift-clicks all insert cards through insertOne, so each card
 * lands in its own pocket. layout recomputes slot positions for a given screen size.
 */
package dev.zalveto.album;

import dev.zalveto.cards.CardRarity;
import dev.zalveto.item.CardItem;
import dev.zalveto.registry.ModContent;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class AlbumMenu extends AbstractContainerMenu {
    /**
     * Button id for inserting the carried stack; ids 0 and 1 page backward and forward, and ids
     * from 2 upward jump to spread id minus 2.
     */
    public static final int INSERT_CARRIED = 100;

    public final AlbumInventory album;
    public final int bookSlot;
    private final ItemStack book;
    private final Inventory inventory;
    private final DataSlot spread = DataSlot.standalone();
    /**
     * Incremented whenever a card already in the album is offered, so a change in its value
     * signals a duplicate.
     */
    private final DataSlot duplicateNotice = DataSlot.standalone();
    public boolean hideAlbumItemIcons;

    public AlbumMenu(int id, Inventory inventory, FriendlyByteBuf data) {
        this(id, inventory, data.readVarInt());
    }

    public AlbumMenu(int id, Inventory inventory, int bookSlot) {
        super(ModContent.ALBUM_MENU.get(), id);
        // Accepts main inventory slots 0 to 35 and slot 40, the offhand; any other value read from
        // the buffer is rejected.
        if (bookSlot < 0 || bookSlot >= 36 && bookSlot != 40) throw new IllegalArgumentException("Invalid album hand slot");
        this.inventory = inventory;
        this.bookSlot = bookSlot;
        this.book = inventory.getItem(bookSlot);
        this.album = new AlbumInventory(book, inventory, !inventory.player.level().isClientSide());
        addDataSlot(spread);
        addDataSlot(duplicateNotice);
        // Pockets and player slots are added at 0,0 so their indices are fixed, with pocket i at i
        // and inventory slot s at album size plus s; layout then replaces them in place with
        // positioned copies.
        for (var entry : AlbumCatalog.ENTRIES) addSlot(new Pocket(entry.index(), 0, 0));
        for (int slot = 0; slot < 36; slot++) addSlot(playerSlot(slot, 0, 0));
        layout(480, 282);
    }

    public int spread() {
        return spread.get();
    }
    public int duplicateNotice() {
        return duplicateNotice.get();
    }
    /**
     * For 480 by 282: cell 117, slotWidth 71, result min(111, 94) = 94.
     */
    public static int cardHeight(int width, int height) {
        int cell = (height - 48) / 2;
        int slotWidth = (width / 2 - 26) / 3;
        return Math.min(cell - 6, (slotWidth - 8) * 3 / 2);
    }
    /**
     * Centres a 16-pixel slot in each column third of a page; for pocket 7 at width 480: side 1,
     * column 1, pageLeft 252, giving 252 + 107 - 8 = 351.
     */
    public static int pocketX(int pocket, int width) {
        int side = pocket / AlbumCatalog.POCKETS_PER_PAGE;
        int column = pocket % AlbumCatalog.COLUMNS;
        int pageLeft = side == 0 ? 14 : width / 2 + 12;
        return pageLeft + (2 * column + 1) * (width / 2 - 26) / (2 * AlbumCatalog.COLUMNS) - 8;
    }
    /**
     * Pocket 7 at height 282 is row 0, giving y 73; pocket 10 is row 1, giving y 190.
     */
    public static int pocketY(int pocket, int height) {
        int cell = (height - 48) / 2;
        int row = pocket % AlbumCatalog.POCKETS_PER_PAGE / AlbumCatalog.COLUMNS;
        return 26 + row * cell + (cell - 6) / 2 - 8;
    }
    /**
     * Falls back to spread 0 when no spread has that rarity.
     */
    public int firstSpread(CardRarity rarity) {
        for (int index = 0; index < AlbumCatalog.SPREADS.size(); index++) {
            if (AlbumCatalog.SPREADS.get(index).rarity() == rarity) return index;
        }
        return 0;
    }

    public void layout(int width, int height) {
        for (var entry : AlbumCatalog.ENTRIES) {
            replace(entry.index(), new Pocket(entry.index(), pocketX(entry.pocket(), width), pocketY(entry.pocket(), height)));
        }
        int left = (width - 162) / 2;
        // The three main rows start at height + 10, and the hotbar (slots 0 to 8) sits below them
        // at height + 68; for width 480 the grid starts at x 159.
        for (int slot = 0; slot < 36; slot++) {
            int x = left + slot % 9 * 18;
            int y = slot < 9 ? height + 68 : height + 10 + (slot - 9) / 9 * 18;
            replace(album.getContainerSize() + slot, playerSlot(slot, x, y));
        }
    }

    /**
     * Locks the slot holding the book so it cannot be taken or overwritten while the menu is open.
     */
    private Slot playerSlot(int inventorySlot, int x, int y) {
        return new Slot(inventory, inventorySlot, x, y) {
            @Override
            public boolean mayPickup(Player player) {
                return inventorySlot != bookSlot;
            }
            @Override
            public boolean mayPlace(ItemStack stack) {
                return inventorySlot != bookSlot;
            }
        };
    }
    /**
     * Slot.index must equal its position in slots, because the menu addresses slots by that index.
     */
    private void replace(int index, Slot slot) {
        slot.index = index;
        slots.set(index, slot);
    }

    public final class Pocket extends Slot {
        public final int albumIndex;
        public Pocket(int index, int x, int y) {
            super(album, index, x, y);
            this.albumIndex = index;
        }
        @Override
        public boolean mayPlace(ItemStack stack) {
            return album.canPlaceItem(albumIndex, stack);
        }
        @Override
        public int getMaxStackSize() {
            return 1;
        }
        @Override
        public boolean isActive() {
            // Only pockets on the spread currently shown are active, and clicked ignores inactive
            // ones.
            return AlbumCatalog.ENTRIES.get(albumIndex).spread() == spread();
        }
        @Override
        public boolean isHighlightable() {
            return false;
        }
        @Override
        public ItemStack getItem() {
            return hideAlbumItemIcons ? ItemStack.EMPTY : super.getItem();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // The client always passes; on the server the very same book stack must still sit in its
        // slot and still be an album, so moving or swapping the book invalidates the menu.
        return player.level().isClientSide()
                || inventory.getItem(bookSlot) == book && book.is(ModContent.ALBUM.get());
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (!stillValid(player)) return false;
        if (id == INSERT_CARRIED) {
            boolean inserted = insertOne(getCarried());
            if (inserted && getCarried().isEmpty()) setCarried(ItemStack.EMPTY);
            broadcastChanges();
            return inserted;
        }
        // Valid ids are 0 and 1 for paging, plus one jump id per spread.
        if (id < 0 || id >= AlbumCatalog.SPREADS.size() + 2) return false;
        // With spread 3: id 0 gives 2, id 1 gives 4, and id 7 gives 5.
        int next = id == 0 ? spread() - 1 : id == 1 ? spread() + 1 : id - 2;
        if (next < 0 || next >= AlbumCatalog.SPREADS.size()) return false;
        spread.set(next);
        broadcastChanges();
        return true;
    }

    @Override
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        if (!stillValid(player) || slotIndex >= slots.size()) return;
        // Ignores clicks on the book's own inventory slot.
        if (slotIndex == album.getContainerSize() + bookSlot) return;
        // For a swap, button holds the target inventory slot, so swapping into the book's slot is
        // refused.
        if (input == ContainerInput.SWAP && button == bookSlot) return;
        if (slotIndex >= 0 && slotIndex < album.getContainerSize() && !slots.get(slotIndex).isActive()) return;
        // Any pickup click on an active pocket while carrying a card files one card into that
        // card's own pocket, which need not be the pocket clicked.
        if (slotIndex >= 0
                && slotIndex < album.getContainerSize()
                && input == ContainerInput.PICKUP
                && getCarried().getItem() instanceof CardItem) {
            clickMenuButton(player, INSERT_CARRIED);
            return;
        }
        super.clicked(slotIndex, button, input, player);
    }

    /**
     * Moves one card off the stack into its catalog pocket and switches the view to that pocket's
     * spread. Non-cards, unknown cards and duplicates return false with the stack untouched; a
     * duplicate bumps the counter, which wraps to 0 after 29999.
     */
    private boolean insertOne(ItemStack stack) {
        if (!(stack.getItem() instanceof CardItem card)) return false;
        int index = AlbumCatalog.index(card.card().id());
        if (index < 0) return false;
        if (!album.getItem(index).isEmpty()) {
            duplicateNotice.set((duplicateNotice.get() + 1) % 30_000);
            return false;
        }
        album.setItem(index, stack.split(1));
        spread.set(AlbumCatalog.ENTRIES.get(index).spread());
        return true;
    }

    /**
     * Returning EMPTY from the inventory-side branch stops the vanilla repeat of quick moves, so
     * one shift-click files at most one card.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (!stillValid(player) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot source = slots.get(index);
        if (!source.mayPickup(player) || !source.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = source.getItem();
        ItemStack copy = stack.copy();
        int albumSize = album.getContainerSize();
        if (index < albumSize) {
            // Inactive pockets cannot be emptied, and if no player slot takes the card it stays in
            // its pocket.
            if (!source.isActive() || !moveItemStackTo(stack, albumSize, slots.size(), false)) return ItemStack.EMPTY;
            if (stack.isEmpty()) source.set(ItemStack.EMPTY);
            else source.setChanged();
            source.onTake(player, stack);
            broadcastChanges();
            return copy;
        }
        if (!insertOne(stack)) {
            broadcastChanges();
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) source.set(ItemStack.EMPTY);
        else source.setChanged();
        broadcastChanges();
        return ItemStack.EMPTY;
    }
}
