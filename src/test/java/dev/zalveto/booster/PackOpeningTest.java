/*
 * Covers booster packs from drawing to delivery. The tests check the random draw with its rarity
 * rules and input checks, and opening a pack in hand with the reveal screen and summary. They also
 * check the reward inbox for cards a full inventory cannot take, the use cooldown, the inbox cap
 * and the reveal timeline's timing. The draw helper wraps PackGenerator with checks every pack
 * must pass. Draw tests feed fixed or seeded number sources, so rarity counts are repeatable.
 */
package dev.zalveto.booster;

import static dev.zalveto.cards.CardRarity.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.zalveto.cards.CardCatalog;
import dev.zalveto.cards.CardDefinition;
import dev.zalveto.cards.CardRarity;
import dev.zalveto.client.animation.OpeningTimeline;
import dev.zalveto.client.screen.CardInspectScreen;
import dev.zalveto.client.screen.PackOpeningScreen;
import dev.zalveto.item.CardItem;
import dev.zalveto.registry.ModContent;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.function.IntUnaryOperator;
import java.util.stream.IntStream;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class PackOpeningTest {
    @TempDir Path world;
    final Minecraft mc = Minecraft.getInstance();

    /**
     * Number of cards of one rarity in a pack.
     */
    static long count(List<CardDefinition> pack, CardRarity rarity) { return pack.stream().filter(c -> c.rarity() == rarity).count(); }

    /**
     * Every pack must hold five cards with no card twice; the set size catches repeats.
     */
    static List<CardDefinition> draw(boolean limited, List<CardDefinition> catalog, IntUnaryOperator random) {
        List<CardDefinition> pack = PackGenerator.draw(limited, catalog, random);
        assertEquals(5, pack.size());
        assertEquals(5, new HashSet<>(pack).size());
        return pack;
    }

    /**
     * Fills slots 1 to 35 with full emerald stacks and puts the given item in slot 0, which the
     * tests then use from the main hand.
     */
    ServerPlayer fullInventory(MinecraftServer server, ItemStack held) {
        ServerPlayer player = server.addPlayer("Alex");
        for (int i = 1; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.EMERALD, 64));
        player.getInventory().setItem(0, held);
        return player;
    }

    /**
     * The timeout caps the sleep loop below at 30 seconds if the completion sound never plays.
     */
    @Test @Timeout(30) void usingAPackGivesFiveCardsAndShowsThemOnTheOpeningScreen() throws Exception {
        ServerPlayer player = new MinecraftServer(world).addPlayer("Alex");
        player.getInventory().setItem(0, new ItemStack(ModContent.NORMAL.get()));
        mc.gameMode.useItem(InteractionHand.MAIN_HAND);
        // The pack is used up and its five cards land in hotbar slots 1 to 5; their names give the
        // expected order.
        assertTrue(player.getInventory().getItem(0).isEmpty());
        List<String> names = IntStream.range(1, 6).mapToObj(i -> player.getInventory().getItem(i))
            .map(s -> ((CardItem) s.getItem()).card().name()).toList();
        PackOpeningScreen screen = assertInstanceOf(PackOpeningScreen.class, mc.gui.screen());
        assertTrue(mc.render(480, 270).blits().contains(Identifier.parse("zalveto:textures/gui/normal_pack.png")));

        // swipe through the five cards with Space, as fast as the reveal allows, until the summary shows
        Identifier complete = Identifier.parse("zalveto:pack_complete");
        mc.getSoundManager().instances().clear();
        // Draws a frame and presses key 32 every 40 ms until the pack_complete sound has been
        // played.
        while (!mc.getSoundManager().played().contains(complete)) { mc.render(480, 270); mc.key(32); Thread.sleep(40); }
        Thread.sleep(800);
        List<String> texts = mc.render(0, 0).texts();
        // The summary lists the cards in draw order with seven text entries each, name first, so
        // name i is text i * 7.
        assertEquals(names, IntStream.range(0, 5).mapToObj(i -> texts.get(i * 7)).toList());

        // Summary cards sit 183.5 apart around x = 480, so 480 + 2 * 183.5 is the fifth card, and
        // clicking it opens its inspect screen.
        assertTrue(mc.click(480 + 2 * 183.5, 270, 0));
        assertInstanceOf(CardInspectScreen.class, mc.gui.screen());
        assertEquals(names.get(4), mc.render(480, 270).texts().get(0));
        mc.key(256);
        // Closing the inspect screen returns to the very same opening screen, and a click at (480,
        // 505) then closes it.
        assertSame(screen, mc.gui.screen());
        assertTrue(mc.click(480, 505, 0));
        assertNull(mc.gui.screen());
    }

    @Test void generatorDrawsByWeightWithGuaranteesAndARareMythic() {
        List<CardDefinition> all = CardCatalog.all();
        Random random = new Random(3);
        // With a seeded Random over 300 repeatable rounds, no normal pack has more than one
        // mythic, and every limited pack has at least one legendary and one epic.
        for (int i = 0; i < 300; i++) {
            assertTrue(count(draw(false, all, random::nextInt), MYTHIC) <= 1);
            List<CardDefinition> limited = draw(true, all, random::nextInt);
            assertTrue(count(limited, LEGENDARY) >= 1 && count(limited, EPIC) >= 1);
        }
        // Rolling 0 every time or bound - 1 every time gives the two extremes of the normal pack's
        // rarity mix.
        List<CardDefinition> low = draw(false, all, b -> 0), high = draw(false, all, b -> b - 1);
        assertEquals(List.of(1L, 3L, 1L), List.of(count(low, MYTHIC), count(low, COMMON), count(low, UNCOMMON)));
        assertEquals(List.of(2L, 2L, 1L), List.of(count(high, LEGENDARY), count(high, EPIC), count(high, RARE)));
        // A limited pack rolls 0 every time except for the roll with bound 1000. It gets a mythic
        // when that roll is 7 and none when it is 8, and the mythic takes a common's place.
        List<CardDefinition> won = draw(true, all, b -> b == 1000 ? 7 : 0), lost = draw(true, all, b -> b == 1000 ? 8 : 0);
        assertEquals(List.of(1L, 1L, 1L, 2L), List.of(count(won, MYTHIC), count(won, LEGENDARY), count(won, EPIC), count(won, COMMON)));
        assertEquals(List.of(0L, 1L, 1L, 3L), List.of(count(lost, MYTHIC), count(lost, LEGENDARY), count(lost, EPIC), count(lost, COMMON)));

        // Catalog-order inputs for the error cases: a five-card list the generator rejects for too
        // few non-mythic cards, and the catalog without any legendary.
        List<CardDefinition> fiveWithMythic = all.stream().filter(c -> c.rarity().ordinal() < 2 || c.rarity() == MYTHIC).limit(7).toList().subList(2, 7);
        List<CardDefinition> noLegendary = all.stream().filter(c -> c.rarity() != LEGENDARY).toList();
        // Each bad input throws IllegalArgumentException with its own message: fewer than five
        // cards, too few non-mythic cards, and a limited pack with no legendary to guarantee.
        assertEquals("Need at least five distinct cards", assertThrows(IllegalArgumentException.class,
            () -> PackGenerator.draw(false, all.subList(0, 4), random::nextInt)).getMessage());
        assertEquals("Need at least five non-mythic cards", assertThrows(IllegalArgumentException.class,
            () -> PackGenerator.draw(false, fiveWithMythic, random::nextInt)).getMessage());
        assertEquals("No card for LEGENDARY", assertThrows(IllegalArgumentException.class,
            () -> PackGenerator.draw(true, noLegendary, random::nextInt)).getMessage());
        // A normal pack needs no legendary, so five cards without one still make a pack.
        assertEquals(5, draw(false, noLegendary.subList(0, 5), random::nextInt).size());
    }

    @Test void overflowWaitsInTheInboxSurvivesRespawnAndArrivesOnTick() {
        MinecraftServer server = new MinecraftServer(world);
        ServerPlayer player = fullInventory(server, new ItemStack(ModContent.LIMITED.get()));
        mc.gameMode.useItem(InteractionHand.MAIN_HAND);
        // Using the pack empties slot 0, yet all five cards go to the inbox, not into that slot,
        // and the player gets the overflow chat message.
        assertTrue(player.getInventory().getItem(0).isEmpty());
        assertEquals(5, RewardInbox.size(player));
        assertEquals(Component.translatable("message.zalveto.overflow").getString(), player.systemMessages().get(0).getString());

        // With slot 1 freed, nothing arrives for 19 ticks; on the 20th tick two cards move into
        // slots 0 and 1 and three stay queued.
        player.getInventory().setItem(1, ItemStack.EMPTY);
        server.tick(19);
        assertEquals(5, RewardInbox.size(player));
        server.tick(1);
        assertEquals(3, RewardInbox.size(player));
        assertInstanceOf(CardItem.class, player.getInventory().getItem(0).getItem());
        assertInstanceOf(CardItem.class, player.getInventory().getItem(1).getItem());

        // Respawn keeps the three waiting cards, and 20 ticks later all three are in the new
        // player's inventory.
        ServerPlayer respawned = server.respawn(player);
        assertEquals(3, RewardInbox.size(respawned));
        server.tick(20);
        assertEquals(0, RewardInbox.size(respawned));
        assertEquals(3, IntStream.range(0, 36).filter(i -> respawned.getInventory().getItem(i).getItem() instanceof CardItem).count());
    }

    @Test void packDoesNothingOnCooldownAndIsRefusedWhenTheInboxIsFull() {
        MinecraftServer server = new MinecraftServer(world);
        // Three normal packs are in hand, a limited pack in the off hand and 240 cards queued;
        // opening one pack brings the inbox to 245.
        ServerPlayer player = fullInventory(server, new ItemStack(ModContent.NORMAL.get(), 3));
        player.getInventory().setItem(40, new ItemStack(ModContent.LIMITED.get()));
        RewardInbox.enqueue(player, Collections.nCopies(240, CardCatalog.all().get(0)));
        mc.gameMode.useItem(InteractionHand.MAIN_HAND);
        assertEquals(245, RewardInbox.size(player));

        // For 39 ticks after opening, further uses from either hand do nothing and consume
        // nothing.
        mc.gameMode.useItem(InteractionHand.MAIN_HAND);
        mc.gameMode.useItem(InteractionHand.OFF_HAND);
        server.tick(39);
        mc.gameMode.useItem(InteractionHand.MAIN_HAND);
        assertEquals(2, player.getInventory().getItem(0).getCount());
        assertEquals(1, player.getInventory().getItem(40).getCount());
        assertEquals(245, RewardInbox.size(player));

        // At 40 ticks the next pack opens with no overlay message, filling the inbox to 250.
        server.tick(1);
        mc.gameMode.useItem(InteractionHand.MAIN_HAND);
        assertEquals(250, RewardInbox.size(player));
        assertEquals(List.of(), player.overlayMessages());
        // With 250 waiting, the next pack is refused: it stays in hand and the inbox_full overlay
        // message appears.
        server.tick(40);
        mc.gameMode.useItem(InteractionHand.MAIN_HAND);
        assertEquals(1, player.getInventory().getItem(0).getCount());
        assertEquals(250, RewardInbox.size(player));
        assertEquals(Component.translatable("message.zalveto.inbox_full").getString(), player.overlayMessages().get(0).getString());
    }

    @Test void timelineSwipesOnlyAfterTheRevealAndCompletesAfterFive() {
        // Timeline started at time 0: clicks at 3000 and 3600 come before a swipe is allowed, and
        // the first accepted click is at 3700.
        OpeningTimeline timeline = new OpeningTimeline(0);
        assertFalse(timeline.click(3000));
        assertFalse(timeline.click(3600));
        long now = 3700;
        for (int i = 0; i < 5; i++) {
            assertEquals(i, timeline.index());
            assertFalse(timeline.complete());
            // For each card, a click starts a swipe and a second click 100 later is ignored;
            // update reports false at +400 and true at +500, when the swipe ends.
            assertTrue(timeline.click(now));
            assertFalse(timeline.click(now + 100));
            assertFalse(timeline.update(now + 400));
            assertTrue(timeline.update(now += 500));
            // A click 300 after that end is still ignored, while one at 450 starts the next swipe;
            // the first swipe runs 3700 to 4200, 4500 is refused and 4650 accepted.
            assertFalse(timeline.click(now + 300));
            now += 450;
        }
        // After five swipes the index stays at 5 and no click starts another, even much later.
        assertTrue(timeline.complete());
        assertEquals(5, timeline.index());
        assertFalse(timeline.click(now + 10_000));
    }
}
