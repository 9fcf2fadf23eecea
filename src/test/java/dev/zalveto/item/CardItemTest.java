/*
 * Checks how card items look and behave on the client. The tests cover hover tooltips and foil
 * glint by rarity inside the album, the inspect screen opened by using a card, the creative tab's
 * contents and order, and hiding the player's hands while one of the mod's screens is open. Each
 * test starts a fresh server on a temporary directory with a player, places items in the selected
 * or other inventory slots, acts through the client and examines what one rendered frame drew.
 */
package dev.zalveto.item;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import dev.zalveto.cards.CardCatalog;
import dev.zalveto.client.screen.CardInspectScreen;
import dev.zalveto.registry.ModContent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CardItemTest {
    @TempDir Path world;
    final Minecraft mc = Minecraft.getInstance();

    ServerPlayer player() { return new MinecraftServer(world).addPlayer("Alex"); }

    /**
     * Looks a card item up by registry id: the card id plus _card in the zalveto namespace.
     */
    static ItemStack card(String id) { return new ItemStack(ForgeRegistries.ITEMS.get(Identifier.parse("zalveto:" + id + "_card"))); }

    /**
     * Puts the stack in whichever hotbar slot is selected, so the main hand holds it.
     */
    void hold(ServerPlayer p, ItemStack stack) { p.getInventory().setItem(p.getInventory().getSelectedSlot(), stack); }

    /**
     * Draws one frame and reports whether it included the player's hands.
     */
    boolean hands() {
        mc.render(0, 0);
        return mc.handsRendered();
    }

    @Test
    void hoveredCardShowsItsTooltipAndIsFoilFromEpicUp() {
        var p = player();
        var inv = p.getInventory();
        hold(p, new ItemStack(ModContent.ALBUM.get()));
        String[][] cards = {{"moss_sprite", "Common"}, {"storm_falcon", "Rare"}, {"void_serpent", "Epic"}, {"sun_dragon", "Legendary"}};
        // Four cards, one per rarity from common to legendary, sit in inventory slots 9 to 12
        // while the album is open.
        for (int i = 0; i < cards.length; i++) inv.setItem(9 + i, card(cards[i][0]));
        mc.gameMode.useItem(MAIN_HAND);
        var screen = assertInstanceOf(AbstractContainerScreen.class, mc.gui.screen());
        for (int i = 0; i < cards.length; i++) {
            int at = 9 + i;
            var c = CardCatalog.get(cards[i][0]);
            // The menu slot is found by its container and container index, not by menu position.
            var slot = screen.getMenu().slots.stream().filter(s -> s.container == inv && s.getContainerSlot() == at).findFirst().orElseThrow();
            var g = mc.render(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8);
            // Five tooltip lines: name, rarity, attack and defense, emerald worth and a use hint.
            assertEquals(List.of(List.of(c.name() + " Card", cards[i][1], "ATK " + c.attack() + " / DEF " + c.defense(),
                    "Worth " + c.emeraldValue() + " emeralds", "Use to inspect")), g.tooltips());
            // Foil flags follow the order of the drawn items, so the item's position picks its
            // flag; only epic and legendary are foil.
            assertEquals(i >= 2, g.foils().get(g.items().indexOf("1 zalveto:" + c.id() + "_card")), c.id());
            // The rarity line is styled in the rarity's color.
            assertEquals(c.rarity().color(), inv.getItem(at).getTooltipLines().get(1).getStyle().color());
        }
    }

    @Test
    void clientUseOpensTheInspectScreenAndEscapeClosesIt() {
        var p = player();
        hold(p, card("sun_dragon"));
        // Using the card on the server side alone opens no screen; only the client's use does.
        p.useItem(MAIN_HAND);
        assertNull(mc.gui.screen(), "the server side opens nothing");
        mc.gameMode.useItem(MAIN_HAND);
        assertInstanceOf(CardInspectScreen.class, mc.gui.screen());
        var g = mc.render(480, 270);
        // The text shows name, rarity, the stats 9 and 6 and the value, and exactly two images are
        // drawn, the art before the frame.
        assertTrue(g.texts().containsAll(List.of("Sun Dragon", "LEGENDARY", "ATK", "DEF", "9", "6", "Value: 40 emeralds")), g.texts().toString());
        assertEquals(List.of(Identifier.parse("zalveto:textures/card/art/sun_dragon.png"),
                Identifier.parse("zalveto:textures/card/frame/legendary.png")), g.blits());
        // Inspecting does not consume the card.
        assertEquals(1, p.getItemInHand(MAIN_HAND).getCount());
        mc.key(256);
        assertNull(mc.gui.screen());
        // Opened over another screen, the inspect screen returns to that screen on key 256 instead
        // of closing.
        Screen parent = new Screen(Component.literal("parent")) {};
        mc.gui.setScreen(parent);
        mc.gui.setScreen(new CardInspectScreen(CardCatalog.get("moss_sprite"), parent));
        mc.key(256);
        assertSame(parent, mc.gui.screen());
    }

    @Test
    void creativeTabListsPacksShopAlbumAndEveryCard() {
        player();
        // The tab lists the two packs, the shop and the album, then every card in catalog order,
        // each as a single item, with the limited pack as its icon.
        var tab = Registries.CREATIVE_MODE_TAB.get(Identifier.parse("zalveto:collection"));
        var expected = new ArrayList<>(List.of("normal_booster_pack", "limited_booster_pack", "booster_shop", "collection_album"));
        CardCatalog.all().forEach(c -> expected.add(c.id() + "_card"));
        assertEquals(expected.stream().map(id -> "1 zalveto:" + id).toList(), tab.getDisplayItems().stream().map(ItemStack::toString).toList());
        assertEquals("1 zalveto:limited_booster_pack", tab.getIconItem().toString());
        assertEquals("ZalveTo Cards", tab.getDisplayName().getString());
    }

    @Test
    void handsAreHiddenOnlyUnderTheModsFourScreens() {
        var p = player();
        var shop = new BlockPos(2, 64, 0);
        hold(p, new ItemStack(ModContent.SHOP_ITEM.get()));
        // After placing the shop, the hands are still drawn.
        p.useItemOn(MAIN_HAND, shop);
        assertTrue(hands());
        // The four ways to open the mod's screens: using the shop with an empty hand, then the
        // album, a card and a normal pack.
        List<Runnable> opens = List.of(
                () -> { hold(p, ItemStack.EMPTY); p.useItemOn(MAIN_HAND, shop); },
                () -> { hold(p, new ItemStack(ModContent.ALBUM.get())); mc.gameMode.useItem(MAIN_HAND); },
                () -> { hold(p, card("moss_sprite")); mc.gameMode.useItem(MAIN_HAND); },
                () -> { hold(p, new ItemStack(ModContent.NORMAL.get())); mc.gameMode.useItem(MAIN_HAND); });
        var shown = new ArrayList<String>();
        for (Runnable open : opens) {
            open.run();
            shown.add(mc.gui.screen().getClass().getSimpleName());
            assertFalse(hands(), shown.toString());
            mc.key(256);
            assertNull(mc.gui.screen());
            // Hands are hidden while each screen is open and drawn again once key 256 has closed
            // it.
            assertTrue(hands());
        }
        assertEquals(List.of("BattleScreen", "AlbumScreen", "CardInspectScreen", "PackOpeningScreen"), shown);
        // A screen of any other kind leaves the hands drawn.
        mc.gui.setScreen(new Screen(Component.literal("other")) {});
        assertTrue(hands());
    }
}
