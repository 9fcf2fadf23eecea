/*
 * Plays two-player card battles through the booster shop block on a simulated server and checks
 * where emeralds and cards end up. A world holds Alex and Bob beside a shop at POS, and give
 * places each deck partly in an album and partly loose. The start helper walks both players from
 * opening the shop through wager and decks, and round has both pick the same card index. Actions
 * go through BattleManager with the token, round and wager revision read from each player's
 * current view, followed by one server tick, so each call sees the state left by the one before.
 * Other tests call BattleRules, BattleSession and WagerEscrow directly.
 */
package dev.zalveto.battle;

import static org.junit.jupiter.api.Assertions.*;

import dev.zalveto.album.AlbumCatalog;
import dev.zalveto.album.AlbumInventory;
import dev.zalveto.block.BoosterShopBlock;
import dev.zalveto.client.screen.BattleScreen;
import dev.zalveto.network.BattleActionPacket;
import dev.zalveto.network.BattleActionPacket.Action;
import dev.zalveto.registry.ModContent;

import java.nio.file.Path;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerBattleTest {
    // Alex's card i beats Bob's card i whoever attacks; together 12 and 10 points.
    static final List<String> A = List.of("ash_witch", "thorn_knight", "tide_turtle", "ember_fox", "crystal_warden");
    static final List<String> B = List.of("pebble_golem", "moss_sprite", "reed_archer", "storm_falcon", "iron_colossus");
    /**
     * Where world places the shop block that every battle opens from.
     */
    static final BlockPos POS = new BlockPos(2, 64, 0);
    final Minecraft mc = Minecraft.getInstance();
    @TempDir Path dir;
    MinecraftServer server;
    ServerPlayer alex, bob;

    /**
     * Builds a fresh server with both players and the shop. A positive amount puts that many
     * emeralds in slot 34 of each player, while 0 leaves slot 34 empty so a test can add its own.
     */
    void world(int emeralds) {
        server = new MinecraftServer(dir);
        alex = server.addPlayer("Alex");
        bob = server.addPlayer("Bob");
        server.overworld().setBlock(POS, ModContent.SHOP.get().defaultBlockState());
        for (var p : List.of(alex, bob)) if (emeralds > 0) p.getInventory().setItem(34, new ItemStack(Items.EMERALD, emeralds));
    }

    /** The deck's first inBook cards go into an album in slot 35, the rest loose. */
    void give(ServerPlayer p, List<String> deck, int inBook) {
        var inv = p.getInventory();
        if (inBook > 0) {
            inv.setItem(35, new ItemStack(ModContent.ALBUM.get()));
            var album = new AlbumInventory(inv.getItem(35), inv, true);
            // Pockets are indexed by catalog position, so each card goes straight into its own
            // pocket.
            deck.subList(0, inBook).forEach(id -> album.setItem(AlbumCatalog.index(id), card(id)));
        }
        // The loose cards run from index inBook up to index 5, so every deck given here must have
        // five cards.
        deck.subList(inBook, 5).forEach(id -> inv.add(card(id)));
    }

    static ItemStack card(String id) { return new ItemStack(ModContent.CARDS.get(id).get()); }
    static int emeralds(ServerPlayer p) { return p.getInventory().countItem(Items.EMERALD); }
    /**
     * Card ids the player counts as owning; the tests show this covers album and loose cards alike
     * and is empty while a card wager holds both decks.
     */
    static Set<String> owned(ServerPlayer p) { return BattleOwnership.collect(p); }
    /**
     * Ids stored in the album in slot 35, found by mapping each filled pocket index back to its
     * catalog entry.
     */
    static Set<String> book(ServerPlayer p) {
        var album = new AlbumInventory(p.getInventory().getItem(35), p.getInventory(), false);
        var ids = new HashSet<String>();
        for (int i = 0; i < album.getContainerSize(); i++) if (!album.getItem(i).isEmpty()) ids.add(AlbumCatalog.ENTRIES.get(i).card().id());
        return ids;
    }
    static <T> Set<T> minus(Collection<T> all, T one) { var s = new HashSet<>(all); s.remove(one); return s; }

    BattleView view(ServerPlayer p) { return BattleManager.get(server).view(p.getUUID()); }

    /**
     * ACCEPT carries the wager's revision, while every other action carries the current round
     * number, both taken from the player's own view; one server tick runs before the next call.
     */
    void act(ServerPlayer p, Action action, int index, List<String> cards) {
        var v = view(p);
        BattleManager.get(server).action(p, new BattleActionPacket(v.token(), action,
                action == Action.ACCEPT ? v.wager().revision() : v.round(), index, cards));
        server.tick(1);
    }

    void act(ServerPlayer p, Action action) { act(p, action, -1, List.of()); }

    /** Both open the shop, Alex hosts with the wager, both accept and send A and B. */
    void start(int wager) {
        alex.useItemOn(InteractionHand.MAIN_HAND, POS);
        bob.useItemOn(InteractionHand.MAIN_HAND, POS);
        server.tick(1);
        act(alex, Action.PVP);
        act(bob, Action.JOIN);
        act(alex, Action.WAGER, wager, List.of());
        act(alex, Action.ACCEPT);
        act(bob, Action.ACCEPT);
        act(alex, Action.DECK, -1, A);
        act(bob, Action.DECK, -1, B);
    }

    /**
     * Both pick card r, then 70 ticks pass; after round(0) the battle is back in SELECT, as the
     * leaving test checks.
     */
    void round(int r) {
        act(alex, Action.PICK, r, List.of());
        act(bob, Action.PICK, r, List.of());
        server.tick(70);
    }

    /** A click on the battle screen at its 960x620 layout coordinates. */
    void click(float x, float y) {
        // Scale that fits the layout into 948 by 528: min(0.9875, 0.8516) picks 0.8516, so the
        // height sets it.
        float s = Math.min(948 / 960f, 528 / 620f);
        mc.render(0, 0);
        // The scaled layout is centred in 960 by 540, with margins of about 71.2 on x and 6 on y,
        // so layout point (480, 203) lands at about (480.0, 178.9).
        mc.click((960 - 960 * s) / 2 + x * s, (540 - 620 * s) / 2 + y * s, 0);
        server.tick(1);
    }

    /**
     * Reads the state of the battle screen the client has open; it fails if the client is not
     * showing a BattleScreen.
     */
    BattleView screen() { return ((BattleScreen) mc.gui.screen()).state(); }

    @Test
    void emeraldMatchThroughTheShopAndTheScreen() {
        world(0);
        // Placing a shop from the item while Alex faces yaw -90 gives a block facing WEST.
        alex.setYRot(-90);
        alex.getInventory().setItem(0, new ItemStack(ModContent.SHOP_ITEM.get()));
        server.overworld().removeBlock(POS);
        alex.useItemOn(InteractionHand.MAIN_HAND, POS);
        assertEquals(Direction.WEST, server.overworld().getBlockState(POS).getValue(BoosterShopBlock.FACING));
        give(alex, A, 0);
        give(bob, B, 0);
        alex.getInventory().add(new ItemStack(Items.EMERALD, 20));
        bob.getInventory().add(new ItemStack(Items.EMERALD, 16));
        alex.useItemOn(InteractionHand.MAIN_HAND, POS);
        server.tick(1);
        assertEquals("MENU", screen().phase());
        // Alex works only through screen clicks while Bob sends actions directly; by Bob's accept
        // the battle must have reached DECK.
        click(480, 203);
        bob.useItemOn(InteractionHand.MAIN_HAND, POS);
        server.tick(1);
        act(bob, Action.JOIN);
        click(760, 209);
        click(526, 281);
        click(378, 536);
        act(bob, Action.ACCEPT);
        assertEquals("DECK", screen().phase());
        // The five card slots sit 122 layout units apart and are chosen out of order, 3, 1, 2, 0,
        // 4, before the click at (799, 482).
        for (int shown : new int[] {3, 1, 2, 0, 4}) click(85 + shown * 122, 238);
        click(799, 482);
        act(bob, Action.DECK, -1, B);
        // Alex had 20 emeralds and Bob 16; once both decks are in, 4 and 0 remain, so the wager
        // set by the clicks is 16.
        assertEquals(List.of(4, 0), List.of(emeralds(alex), emeralds(bob)));
        for (int r = 0; r < 3; r++) {
            // Alex's pick for each round is a column 115 layout units further right.
            click(243 + r * 115, 499);
            act(bob, Action.PICK, r, List.of());
            server.tick(70);
        }
        // Alex wins all three rounds and takes both stakes, 4 left plus 32, giving 36; an emerald
        // wager moves no cards and closes its escrow record.
        assertEquals(List.of("RESULT", 3, 0, 16), List.of(screen().phase(), screen().ownScore(), screen().otherScore(), screen().wager().value()));
        assertEquals(List.of(36, 0), List.of(emeralds(alex), emeralds(bob)));
        assertEquals(List.of(Set.copyOf(A), Set.copyOf(B)), List.of(owned(alex), owned(bob)));
        assertEquals(0, WagerEscrow.get(server).activeRecords());
    }

    @Test
    void decksAndTablesRefuseMistakes() {
        // The owned set has two extras: sun_dragon and the id no_such_card.
        var mine = new HashSet<>(A);
        mine.addAll(List.of("sun_dragon", "no_such_card"));
        // validate returns one problem key, or an empty string for a good deck; four cards give
        // deck_size.
        assertEquals("deck_size", BattleRules.validate(A.subList(0, 4), mine));
        assertEquals("duplicate", BattleRules.validate(List.of("ash_witch", "ash_witch", "tide_turtle", "ember_fox", "crystal_warden"), mine));
        assertEquals("not_owned", BattleRules.validate(List.of("ash_witch", "thorn_knight", "tide_turtle", "ember_fox", "moss_sprite"), mine));
        // no_such_card is reported not_owned even though the owned set lists it.
        assertEquals("not_owned", BattleRules.validate(List.of("ash_witch", "thorn_knight", "tide_turtle", "ember_fox", "no_such_card"), mine));
        // Swapping ember_fox for sun_dragon in deck A gives deck_points.
        assertEquals("deck_points", BattleRules.validate(List.of("ash_witch", "thorn_knight", "tide_turtle", "sun_dragon", "crystal_warden"), mine));
        assertEquals("", BattleRules.validate(A, mine));

        world(8);
        give(alex, A, 0);
        give(bob, B, 0);
        // Alex gets 16 while Bob keeps 8, so Bob cannot cover a 16-emerald wager.
        alex.getInventory().setItem(34, new ItemStack(Items.EMERALD, 16));
        start(16);
        // Neither player is ready, both see stake_funds, and no emeralds leave either inventory.
        for (var p : List.of(alex, bob)) assertEquals(List.of("DECK", "stake_funds", false), List.of(view(p).phase(), view(p).message(), view(p).ready()));
        assertEquals(List.of(16, 8), List.of(emeralds(alex), emeralds(bob)));
        // A third player using the busy shop gets no battle view, only the busy overlay message.
        var cara = server.addPlayer("Cara");
        cara.useItemOn(InteractionHand.MAIN_HAND, POS);
        assertNull(view(cara));
        assertEquals(BattleManager.msg("busy").getString(), cara.overlayMessages().get(0).getString());
    }

    @Test
    void sessionAlternatesAttackersGivesTiesToTheDefenderAndEndsAtThree() {
        // Alex is side 0 and Bob side 1. choose takes the side, a card index and the round number,
        // and refuses a wrong round or an index past the five cards.
        var s = new BattleSession(A, B, true);
        assertFalse(s.choose(0, 0, 2));
        assertFalse(s.choose(0, 5, 1));
        // Resolving or advancing before both sides have chosen throws.
        assertThrows(IllegalStateException.class, s::resolve);
        assertThrows(IllegalStateException.class, s::nextRound);
        int[][] picks = {{1, 0}, {0, 1}, {2, 2}, {4, 3}}; // thorn_knight 4 against pebble_golem's 4 is a tie
        for (int r = 0; r < 4; r++) {
            if (r > 0) s.nextRound();
            // Round r + 1 has side r % 2 attacking, so Alex attacks in the first and third rounds.
            assertEquals(List.of(r + 1, r % 2), List.of(s.round(), s.attacker()));
            // A card played in an earlier round cannot be chosen again.
            if (r > 0) assertFalse(s.choose(0, picks[r - 1][0], r + 1));
            assertTrue(s.choose(0, picks[r][0], r + 1) && s.choose(1, picks[r][1], r + 1));
            // Once both have chosen, a further choice is refused even for an unused card: in the
            // last round, index 3 is still unplayed by Alex.
            assertFalse(s.choose(0, 3, r + 1));
            // resolve returns the winning side: the first round's tie goes to side 1, the
            // defender, and Alex wins the rest.
            assertEquals(r == 0 ? 1 : 0, s.resolve());
            assertThrows(IllegalStateException.class, s::resolve);
            // The match ends only when Alex reaches three wins, which is after the fourth round.
            assertEquals(r == 3, s.finished());
        }
        assertEquals(List.of(3, 1), List.of(s.score(0), s.score(1)));
        // After the end no choice is accepted and no further round starts.
        assertFalse(s.choose(0, 3, 4));
        assertThrows(IllegalStateException.class, s::nextRound);
    }

    @Test
    void cardWagerWinnerClaimsOneOfTheLosersCards() {
        world(0);
        // Alex keeps one card in the album and Bob two, so the test can see where returned cards
        // land.
        give(alex, A, 1);
        give(bob, B, 2);
        start(-1);
        assertEquals(List.of(Set.of(), Set.of()), List.of(owned(alex), owned(bob)));
        for (int r = 0; r < 3; r++) round(r);
        // Bob lost every round, so his claim changes nothing and both players remain in PRIZE.
        act(bob, Action.CLAIM, 0, List.of());
        assertEquals(List.of("PRIZE", "PRIZE"), List.of(view(alex).phase(), view(bob).phase()));
        // Alex claims slot 2 and receives one of Bob's cards; the rest of both decks go back to
        // their owners.
        act(alex, Action.CLAIM, 2, List.of());
        String prize = view(alex).wager().reward();
        assertEquals(List.of("RESULT", 2), List.of(view(alex).phase(), view(alex).wager().prizeSlot()));
        assertTrue(B.contains(prize));
        var won = new HashSet<>(A);
        won.add(prize);
        assertEquals(won, owned(alex));
        // ash_witch returns to Alex's album, and Bob's album cards return to his, less the prize
        // if it was one of them.
        assertEquals(Set.of("ash_witch"), book(alex));
        assertEquals(minus(B, prize), owned(bob));
        assertEquals(minus(B.subList(0, 2), prize), book(bob));
        assertEquals(0, WagerEscrow.get(server).activeRecords());
    }

    @Test
    void leavingMidMatchRefundsBothStakes() {
        // Each way of leaving runs once on the same server and players; LinkedHashMap keeps
        // insertion order, so stopping the server comes last.
        world(8);
        give(alex, A, 0);
        give(bob, B, 0);
        var shop = ModContent.SHOP.get().defaultBlockState();
        Map<String, Runnable> ways = new LinkedHashMap<>();
        ways.put("left", () -> act(bob, Action.CLOSE));
        // Bob is out at x = 20 for one tick, then moved back so the next pass can start a battle
        // again.
        ways.put("distance", () -> { bob.setPos(20, 64, 0.5); server.tick(1); bob.setPos(0.5, 64, 0.5); });
        ways.put("disconnected", () -> { server.logout(bob); server.login(bob); });
        // The shop is put back so the next pass can start again.
        ways.put("block_removed", () -> { server.overworld().removeBlock(POS); server.overworld().setBlock(POS, shop); });
        ways.put("server_closed", server::stop);
        for (var way : ways.entrySet()) {
            alex.overlayMessages().clear();
            start(8);
            round(0);
            // After one round both 8-emerald stakes are held and the battle waits in SELECT.
            assertEquals(List.of("SELECT", 0, 0), List.of(view(alex).phase(), emeralds(alex), emeralds(bob)));
            way.getValue().run();
            // Every way refunds both stakes, closes the client screen and leaves no escrow record.
            assertEquals(List.of(8, 8), List.of(emeralds(alex), emeralds(bob)), way.getKey());
            assertNull(mc.gui.screen(), way.getKey());
            // Alex gets the overlay message keyed by the way's name, except when Bob simply
            // closes.
            assertEquals(way.getKey().equals("left") ? List.of() : List.of(BattleManager.msg(way.getKey()).getString()),
                    alex.overlayMessages().stream().map(m -> m.getString()).toList());
            assertEquals(0, WagerEscrow.get(server).activeRecords());
        }
        assertEquals(List.of(Set.copyOf(A), Set.copyOf(B)), List.of(owned(alex), owned(bob)));
    }

    @Test
    void unsettledStakesComeBackAfterACrash() {
        world(0);
        give(alex, A, 1);
        give(bob, B, 0);
        start(-1);
        assertEquals("SELECT", view(alex).phase());
        // The new server reads the same directory and finds the card wager's one record still
        // active.
        server = new MinecraftServer(dir); // the first server never stopped
        assertEquals(1, WagerEscrow.get(server).activeRecords());
        // Alex gets his deck back on login, ash_witch into the album, but the record stays open
        // until Bob returns too.
        server.login(alex);
        assertEquals(Set.copyOf(A), owned(alex));
        assertEquals(Set.of("ash_witch"), book(alex));
        assertEquals(1, WagerEscrow.get(server).activeRecords());
        // Bob's login returns the last stakes and closes the record.
        server.login(bob);
        assertEquals(Set.copyOf(B), owned(bob));
        assertEquals(0, WagerEscrow.get(server).activeRecords());
    }

    @Test
    void eachRoundIsSettledOnce() {
        world(8);
        var ledger = WagerEscrow.get(server);
        // Reserving takes 8 emeralds from each player, as the totals that follow show.
        UUID id = ledger.reserve(alex, bob, new Wager(8), null, null, new Random());
        // Only the first finish pays out. Alex, on outcome 0, ends with both stakes, 16, while the
        // repeated 0, the -1 and the later recover change nothing.
        for (int outcome : new int[] {0, 0, -1}) ledger.finish(server, id, outcome, alex, bob);
        ledger.recover(alex);
        assertEquals(List.of(16, 0, 0), List.of(emeralds(alex), emeralds(bob), ledger.activeRecords()));
    }
}
