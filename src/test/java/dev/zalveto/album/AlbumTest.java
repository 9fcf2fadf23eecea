/*
 * Drives the collection album end to end through a simulated client and server. Each test builds a
 * fresh world with one player and fills the hotbar. It then opens the album from a hand and
 * clicks, drags, presses keys or sends raw container clicks. Finally it checks the menu, the book
 * stack and what the screen renders. The helpers turn a menu slot number into screen coordinates,
 * so tests click and hover slots as a player would. Slots below POCKETS are album pockets indexed
 * like the catalog, and the tests treat slot POCKETS + i as hotbar slot i.
 */
package dev.zalveto.album;

import static org.junit.jupiter.api.Assertions.*;

import dev.zalveto.client.screen.AlbumScreen;
import dev.zalveto.registry.ModContent;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlbumTest {
    /**
     * One client instance for every test; the screen helpers read whatever screen it is showing at
     * the time.
     */
    static final Minecraft MC = Minecraft.getInstance();
    /**
     * Pocket count, equal to the catalog size; menu slot indexes from this number on are used as
     * the player's hotbar.
     */
    static final int POCKETS = AlbumCatalog.ENTRIES.size();
    /**
     * A new temporary world directory per test, so album contents never carry over between tests.
     */
    @TempDir Path world;
    MinecraftServer server;
    ServerPlayer player;

    static ItemStack card(String id, int count) { return new ItemStack(ModContent.CARDS.get(id).get(), count); }

    /**
     * Runs before each test, so every test starts with a fresh server and a player named Alex
     * whose inventory the test fills itself.
     */
    @BeforeEach
    void join() {
        server = new MinecraftServer(world);
        player = server.addPlayer("Alex");
    }

    /**
     * Fills hotbar slots from 0 in argument order; slots past the last argument keep whatever they
     * held.
     */
    void hotbar(ItemStack... stacks) {
        for (int i = 0; i < stacks.length; i++) player.getInventory().setItem(i, stacks[i]);
    }

    /**
     * Uses the item in the given hand and expects the album screen to open, with its menu also set
     * as the player's open container.
     */
    AlbumMenu open(InteractionHand hand) {
        MC.gameMode.useItem(hand);
        AlbumMenu menu = assertInstanceOf(AlbumScreen.class, MC.gui.screen()).getMenu();
        assertSame(player.containerMenu, menu);
        return menu;
    }

    static AlbumScreen screen() { return (AlbumScreen) MC.gui.screen(); }

    // Screen position of a menu slot's centre.
    static double[] at(int slot) {
        var s = screen().getMenu().slots.get(slot);
        // Slot coordinates are relative to the GUI's top-left corner; adding 8 reaches the middle
        // of a 16-pixel slot.
        return new double[] {screen().getGuiLeft() + s.x + 8, screen().getGuiTop() + s.y + 8};
    }

    /**
     * A full press and release; with shift set the tests use it as a quick move, as the
     * shift-click checks below rely on.
     */
    static void press(int slot, int button, boolean shift) {
        double[] p = at(slot);
        MC.click(p[0], p[1], button, shift);
        MC.release(p[0], p[1], button);
    }

    /**
     * Clicks and releases at a fixed screen point over the open book; with a card carried this
     * drops it into the album, as the first test checks.
     */
    static void overBook(int button) {
        MC.click(480, 200, button);
        MC.release(480, 200, button);
    }

    /**
     * Renders one frame with the mouse over the slot and returns each tooltip as its list of
     * lines.
     */
    static List<List<String>> hover(int slot) {
        double[] p = at(slot);
        return MC.render((int) p[0], (int) p[1]).tooltips();
    }

    @Test
    void cardClickedIntoTheAlbumStaysOnTheBook() {
        hotbar(new ItemStack(ModContent.ALBUM.get()), card("sun_dragon", 1));
        ItemStack book = player.getInventory().getItem(0);
        AlbumMenu menu = open(InteractionHand.MAIN_HAND);
        int dragon = AlbumCatalog.index("sun_dragon");
        // Picks up the dragon from hotbar slot 1 and drops it over the book. The card must leave
        // both the hotbar and the cursor, and the menu must turn to the dragon's spread.
        press(POCKETS + 1, 0, false);
        overBook(0);
        assertTrue(player.getInventory().getItem(1).isEmpty());
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(AlbumCatalog.ENTRIES.get(dragon).spread(), menu.spread());
        // Key 256 closes the screen, and the player must be back on the plain inventory menu.
        MC.key(256);
        assertNull(MC.gui.screen());
        assertSame(player.inventoryMenu, player.containerMenu);
        // The count is read from the stack captured before opening, so the card is stored on that
        // book stack itself.
        assertEquals(1, AlbumInventory.count(book));

        // Reopening shows the stored card in the dragon's pocket, and the rendered text reads 1
        // collected out of every pocket.
        menu = open(InteractionHand.MAIN_HAND);
        assertTrue(menu.album.getItem(dragon).is(ModContent.CARDS.get("sun_dragon").get()));
        assertTrue(MC.render(0, 0).texts().contains("1 / " + POCKETS));
        // After key 262 the test hovers the first pocket of spread 1, which is empty and shows
        // only the placeholder line.
        MC.key(262);
        assertEquals(List.of(List.of("Not collected yet")), hover(AlbumCatalog.SPREADS.get(1).entries().get(0).index()));
        // Button ids from 2 on jump to spread id - 2, so this opens the first spread of the
        // dragon's rarity, where its pocket shows the card name.
        MC.gameMode.handleInventoryButtonClick(menu.containerId, 2 + menu.firstSpread(AlbumCatalog.ENTRIES.get(dragon).card().rarity()));
        assertEquals("Sun Dragon Card", hover(dragon).get(0).get(0));
    }

    @Test
    void cardsGoInOneAtATimeDuplicatesAreRefusedWithTheNotice() {
        hotbar(new ItemStack(ModContent.ALBUM.get()), card("moss_sprite", 3), card("ember_fox", 1));
        AlbumMenu menu = open(InteractionHand.MAIN_HAND);
        int moss = AlbumCatalog.index("moss_sprite"), fox = AlbumCatalog.index("ember_fox");
        // A right-button drag from the fox in hotbar slot 2, released over the book, also inserts
        // the card and turns to its spread.
        double[] from = at(POCKETS + 2);
        MC.click(from[0], from[1], 1);
        MC.drag(400, 150, 1, -100, -300);
        MC.release(400, 150, 1);
        assertFalse(menu.album.getItem(fox).isEmpty());
        assertEquals(AlbumCatalog.ENTRIES.get(fox).spread(), menu.spread());

        // Shift-clicking the stack of three moss cards moves one into the album and leaves two in
        // the hotbar; the duplicate counter is still 0.
        press(POCKETS + 1, 0, true);
        assertEquals(2, player.getInventory().getItem(1).getCount());
        assertEquals(AlbumCatalog.ENTRIES.get(moss).spread(), menu.spread());
        assertEquals(0, menu.duplicateNotice());
        // A second shift-click finds moss_sprite already stored, so the stack stays at two and the
        // notice counter rises to 1.
        press(POCKETS + 1, 0, true);
        assertEquals(2, player.getInventory().getItem(1).getCount());
        assertEquals(1, menu.duplicateNotice());
        // The message is not visible straight after the click; it appears only once a server tick
        // has passed.
        assertFalse(screen().duplicateMessageVisible());
        server.tick(1);
        assertTrue(screen().duplicateMessageVisible());
        assertTrue(MC.render(0, 0).texts().contains("This card is already in your album"));

        // Dropping the whole moss stack over the book is refused as a duplicate too. Both cards
        // stay on the cursor, the counter reaches 2 and the book still holds only fox and moss.
        press(POCKETS + 1, 0, false);
        overBook(0);
        assertEquals(2, menu.getCarried().getCount());
        assertEquals(2, menu.duplicateNotice());
        assertEquals(2, AlbumInventory.count(player.getInventory().getItem(0)));
    }

    @Test
    void quickMoveTakesAnActivePocketOutOnly() {
        hotbar(new ItemStack(ModContent.ALBUM.get()), card("moss_sprite", 1), card("star_phoenix", 1));
        AlbumMenu menu = open(InteractionHand.MAIN_HAND);
        ItemStack book = player.getInventory().getItem(0);
        int moss = AlbumCatalog.index("moss_sprite"), phoenix = AlbumCatalog.index("star_phoenix");
        // Both cards go in by shift-click, and the spread now follows star_phoenix, the last one
        // inserted.
        press(POCKETS + 1, 0, true);
        press(POCKETS + 2, 0, true);
        assertEquals(2, AlbumInventory.count(book));
        // Raw pickup and quick-move clicks on moss_sprite's pocket leave it in place; the test
        // relies on that pocket not being on the spread now shown.
        for (var input : List.of(ContainerInput.PICKUP, ContainerInput.QUICK_MOVE))
            MC.gameMode.handleInventoryMouseClick(menu.containerId, moss, 0, input);
        assertFalse(menu.album.getItem(moss).isEmpty());
        assertTrue(menu.getCarried().isEmpty());

        // Shift-clicking the phoenix pocket on the shown spread takes the card out into hotbar
        // slot 1, freed by the moss insert, and the book count falls to 1.
        press(phoenix, 0, true);
        assertTrue(menu.album.getItem(phoenix).isEmpty());
        assertTrue(player.getInventory().getItem(1).is(ModContent.CARDS.get("star_phoenix").get()));
        assertEquals(1, AlbumInventory.count(book));
    }

    @Test
    void theBookSlotCannotBePickedUpOrSwapped() {
        hotbar(card("moss_sprite", 1), card("ember_fox", 1), new ItemStack(ModContent.ALBUM.get()));
        player.getInventory().setSelectedSlot(2);
        ItemStack book = player.getInventory().getItem(2);
        AlbumMenu menu = open(InteractionHand.MAIN_HAND);
        // The book sits in selected hotbar slot 2; neither a click nor a shift-click on its menu
        // slot picks it up.
        press(POCKETS + 2, 0, false);
        press(POCKETS + 2, 0, true);
        assertTrue(menu.getCarried().isEmpty());
        // Swaps aimed at the book fail both ways: from its own slot, and from hotbar slot 0 with
        // button 2 naming the book's hotbar slot.
        MC.gameMode.handleInventoryMouseClick(menu.containerId, POCKETS + 2, 0, ContainerInput.SWAP);
        MC.gameMode.handleInventoryMouseClick(menu.containerId, POCKETS, 2, ContainerInput.SWAP);
        assertSame(book, player.getInventory().getItem(2));
        // A swap between two other slots still works, and slot 0 takes the ember fox from slot 1.
        MC.gameMode.handleInventoryMouseClick(menu.containerId, POCKETS, 1, ContainerInput.SWAP);
        assertTrue(player.getInventory().getItem(0).is(ModContent.CARDS.get("ember_fox").get()));
        MC.key(256);

        // The same stack moved to inventory slot 40 and opened from the off hand records 40 as the
        // book slot, and a swap naming 40 is refused.
        player.getInventory().setItem(40, book);
        player.getInventory().setItem(2, ItemStack.EMPTY);
        menu = open(InteractionHand.OFF_HAND);
        assertEquals(40, menu.bookSlot);
        MC.gameMode.handleInventoryMouseClick(menu.containerId, POCKETS, 40, ContainerInput.SWAP);
        assertSame(book, player.getInventory().getItem(40));
        // The ember fox, now in hotbar slot 0, is dropped over the book, and the count on the
        // moved stack shows it went into that book.
        press(POCKETS, 0, false);
        overBook(0);
        assertEquals(1, AlbumInventory.count(book));
    }

    @Test
    void spreadButtonsStayWithinBounds() {
        hotbar(new ItemStack(ModContent.ALBUM.get()));
        AlbumMenu menu = open(InteractionHand.MAIN_HAND);
        // Index of the final spread; the buttons must never move past it or below 0.
        int last = AlbumCatalog.SPREADS.size() - 1;
        // On spread 0, key 263 and button id 0 both leave the spread at 0, and the button reports
        // false.
        MC.key(263);
        assertFalse(menu.clickMenuButton(player, 0));
        assertEquals(0, menu.spread());
        // Keys 262 and 267 together move the spread from 0 to 2, and key 266 steps it back to 1.
        MC.key(262);
        MC.key(267);
        assertEquals(2, menu.spread());
        MC.key(266);
        assertEquals(1, menu.spread());
        // A click at a fixed offset from the GUI corner moves the spread from 1 to 2.
        MC.click(screen().getGuiLeft() + 450, screen().getGuiTop() + 325, 0);
        assertEquals(2, menu.spread());
        // Button id 2 + n selects spread n directly, here the last one.
        assertTrue(menu.clickMenuButton(player, 2 + last));
        assertEquals(last, menu.spread());
        // On the last spread, id 1, one past the last jump id, a negative id and INSERT_CARRIED
        // with nothing carried are all refused without moving the spread.
        for (int id : new int[] {1, 3 + last, -1, AlbumMenu.INSERT_CARRIED}) assertFalse(menu.clickMenuButton(player, id));
        assertEquals(last, menu.spread());
    }
}
