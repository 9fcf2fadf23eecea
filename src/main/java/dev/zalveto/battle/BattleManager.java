/*
 * Runs card battles at shop blocks, with one manager per server kept in a weak map. A player
 * opening a table becomes a Viewer, and a Room keyed by the table's GlobalPos pairs a host with a
 * second player or a trader villager. The room moves through LOBBY, WAGER, DECK, APPROACH for
 * traders, SELECT, LOCKED and REVEAL, then PRIZE or RESULT. Client packets enter through action,
 * and tick drives the timed phases, timeouts and ownership checks off a tick counter. Each change
 * is pushed to the players as a BattleView, and ending a room settles its escrow.
 */
package dev.zalveto.battle;

import dev.zalveto.network.BattleActionPacket;
import dev.zalveto.network.BattleStatePacket;
import dev.zalveto.network.ModNetwork;
import dev.zalveto.registry.ModContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/** Server-side battle service, one instance per server. */
public final class BattleManager {
    /**
     * Weak keys let the map drop a server that is otherwise unreferenced; stop removes the entry
     * explicitly.
     */
    private static final Map<MinecraftServer, BattleManager> INSTANCES = new WeakHashMap<>();
    public static BattleManager get(MinecraftServer server) { return INSTANCES.computeIfAbsent(server, BattleManager::new); }
    public static void stop(MinecraftServer server) {
        var manager = INSTANCES.remove(server);
        if (manager != null) {
            // The values are copied first because end removes each room from the map during the
            // loop.
            for (var room : List.copyOf(manager.rooms.values())) manager.end(room, "server_closed");
            manager.viewers.clear();
        }
    }

    private final MinecraftServer server;
    private final Map<UUID, Viewer> viewers = new HashMap<>();
    private final Map<GlobalPos, Room> rooms = new HashMap<>();
    private final Random random = new Random();
    /**
     * Counts calls to tick; it is the time base for since, lastAction, choiceAt and every timeout
     * below.
     */
    private long clock;

    private BattleManager(MinecraftServer server) { this.server = server; }

    private static final class Viewer {
        final ServerPlayer player;
        final GlobalPos table;
        /**
         * action drops any packet whose token differs, so packets sent for an earlier viewer of
         * the same player are ignored.
         */
        final UUID token = UUID.randomUUID();
        Room room; long lastAction; String message = "";
        Viewer(ServerPlayer player, GlobalPos table, long clock) { this.player = player; this.table = table; this.lastAction = clock; }
    }

    private static final class Room {
        /**
         * a is the host and always side 0; b is side 1 or stays null against a trader, and decks
         * is indexed by side.
         */
        final GlobalPos table; final Viewer a; Viewer b; final List<String>[] decks;
        String phase = "LOBBY"; long since; long choiceAt; BattleSession match; VillagerMatchController trader;
        /**
         * ACCEPT must quote the current wagerRevision, so any change of wager or a rematch voids
         * acceptances given for the old offer.
         */
        Wager wager = Wager.NONE; int wagerRevision = 1; final boolean[] accepted = {false,false};
        /**
         * prizeSlot stays -1 until a prize is claimed; rewards holds the card name each side is
         * shown in RESULT.
         */
        UUID escrow; int prizeSlot = -1; final String[] rewards = {"", ""};
        Room(Viewer a, long clock) { this.a = a; this.table = a.table; this.since = clock; @SuppressWarnings("unchecked") List<String>[] decks = new List[2]; this.decks = decks; }
    }

    public void open(ServerPlayer player, BlockPos pos) {
        var table = GlobalPos.of(player.level().dimension(), pos.immutable());
        if (!valid(player, table)) return;
        var old = viewers.get(player.getUUID());
        if (old != null) {
            // Reopening the same table only resends the state; a different table first closes the
            // old viewer, which ends its room.
            if (old.table.equals(table)) { send(old); return; }
            close(player.getUUID(), "left");
        }
        var room = rooms.get(table);
        // Only a LOBBY room can still take a second player, so any other phase turns the opener
        // away.
        if (room != null && !room.phase.equals("LOBBY")) { player.sendOverlayMessage(msg("busy")); return; }
        player.closeContainer();
        var v = new Viewer(player, table, clock); viewers.put(player.getUUID(), v); send(v);
    }

    public void action(ServerPlayer player, BattleActionPacket packet) {
        var v = viewers.get(player.getUUID());
        if (v == null || !v.token.equals(packet.token())) return;
        if (!valid(player, v.table)) { close(player.getUUID(), "distance"); return; }
        if (packet.action() == BattleActionPacket.Action.CLOSE) { close(player.getUUID(), "left"); return; }
        // Allows at most one action per viewer per tick; CLOSE is handled above and MENU is
        // exempt, so neither is throttled.
        if (clock <= v.lastAction && packet.action() != BattleActionPacket.Action.MENU) return;
        v.lastAction = clock; v.message = "";
        Room room = v.room;
        switch (packet.action()) {
            case PVP, TRADER -> {
                if (room != null) return;
                if (rooms.containsKey(v.table)) { notice(v, "busy"); return; }
                var r = new Room(v, clock);
                if (packet.action() == BattleActionPacket.Action.TRADER) {
                    var level = server.getLevel(v.table.dimension());
                    var trader = VillagerMatchController.assigned(level, v.table.pos());
                    if (trader.isEmpty()) { notice(v, "no_trader"); return; }
                    r.trader = new VillagerMatchController(trader.get(), v.table.pos(), player);
                    // Trader rooms skip LOBBY because the villager fills side 1 at once.
                    r.phase = "WAGER";
                }
                v.room = r; rooms.put(v.table, r); broadcastTable(v.table);
            }
            case JOIN -> {
                if (room != null) return;
                var r = rooms.get(v.table);
                // Joining needs an open LOBBY room whose host is someone else and whose second
                // seat is empty.
                if (r == null || !r.phase.equals("LOBBY") || r.a == v || r.b != null) { notice(v, "no_lobby"); return; }
                r.b = v; v.room = r; r.phase = "WAGER"; r.since = clock; broadcast(r);
            }
            case WAGER -> {
                // Only the host may change the wager, and only to an index listed in
                // Wager.OPTIONS; both acceptances are then reset.
                if (room == null || room.a != v || !room.phase.equals("WAGER") || !Wager.OPTIONS.contains(packet.index())) return;
                room.wager = new Wager(packet.index()); room.wagerRevision++; room.accepted[0] = room.accepted[1] = false; broadcast(room);
            }
            case ACCEPT -> {
                if (room == null || !room.phase.equals("WAGER") || packet.round() != room.wagerRevision) return;
                room.accepted[room.a == v ? 0 : 1] = true;
                // The trader accepts automatically, so the host's single acceptance moves a trader
                // room on to DECK.
                if (room.trader != null) room.accepted[1] = true;
                if (room.accepted[0] && room.accepted[1]) { room.phase = "DECK"; room.since = clock; }
                broadcast(room);
            }
            case DECK -> {
                if (room == null || !room.phase.equals("DECK")) return;
                var failure = BattleRules.validate(packet.cards(), BattleOwnership.collect(player));
                if (!failure.isEmpty()) { notice(v, failure); return; }
                int side = room.a == v ? 0 : 1;
                room.decks[side] = List.copyOf(packet.cards());
                // The trader's deck is generated on the host's first valid submission and kept for
                // the rest of the match.
                if (room.trader != null && room.decks[1] == null) room.decks[1] = CardTraderDeckGenerator.generate(random);
                if (room.decks[0] != null && room.decks[1] != null) {
                    // Both decks are rechecked because the first one may have been submitted
                    // earlier and its cards moved since.
                    if (!decksStillOwned(room)) { end(room, "not_owned"); return; }
                    // If the villager has not yet reached the table, APPROACH waits until tick
                    // sees trader.tick return 1 and calls start.
                    if (room.trader != null && !room.trader.arrived()) { room.phase = "APPROACH"; room.since = clock; }
                    else start(room);
                }
                broadcast(room);
            }
            case PICK -> {
                if (room == null || !room.phase.equals("SELECT")) return;
                int side = room.a == v ? 0 : 1;
                if (!decksStillOwned(room)) { end(room, "not_owned"); return; }
                if (room.match.choose(side, packet.index(), packet.round())) {
                    // The trader answers 12 + nextInt(19) ticks later, so between 12 and 30 ticks
                    // after the player's pick; tick makes that choice.
                    if (room.trader != null) room.choiceAt = clock + 12 + random.nextInt(19);
                    selections(room); broadcast(room);
                }
            }
            case CLAIM -> {
                if (room == null || !room.phase.equals("PRIZE") || packet.round() != room.match.round()) return;
                int side = room.a == v ? 0 : 1;
                // Only a side that reached TARGET_SCORE may claim; both sides are then shown the
                // same gift.
                if (room.match.score(side) < BattleRules.TARGET_SCORE) return;
                var gift = WagerEscrow.get(server).choose(server, room.escrow, player, packet.index(), room.a.player,
                        room.b == null ? null : room.b.player);
                if (gift.isEmpty()) return;
                room.rewards[1] = room.rewards[0] = gift; room.prizeSlot = packet.index(); room.phase = "RESULT"; room.since = clock; broadcast(room);
            }
            case REMATCH -> {
                if (room == null || !room.phase.equals("RESULT")) return;
                if (room.trader != null) {
                    var trader = VillagerMatchController.assigned(server.getLevel(room.table.dimension()), room.table.pos());
                    if (trader.isEmpty()) { end(room, "no_trader"); return; }
                    room.trader = new VillagerMatchController(trader.get(), room.table.pos(), player);
                }
                // Resets everything but the players and the wager amount; bumping wagerRevision
                // forces both sides to accept again.
                room.match = null; room.decks[0] = room.decks[1] = null; room.escrow = null; room.prizeSlot = -1; room.rewards[0] = room.rewards[1] = ""; room.accepted[0] = room.accepted[1] = false; room.wagerRevision++; room.phase = "WAGER"; room.since = clock; broadcast(room);
            }
            case MENU -> {
                var table = v.table;
                // With a room, the whole room ends for both players; the caller then gets a fresh
                // menu viewer at the same table.
                if (room != null) end(room, "left"); else viewers.remove(player.getUUID());
                open(player, table.pos());
            }
            default -> {}
        }
    }

    private void start(Room r) {
        // If the reservation throws IllegalArgumentException, the decks are cleared and the room
        // returns to DECK, and the exception message is shown to each player as the notice key.
        try { r.escrow = WagerEscrow.get(server).reserve(r.a.player, r.b == null ? null : r.b.player, r.wager, r.decks[0], r.decks[1], random); }
        catch (IllegalArgumentException failure) {
            r.decks[0] = r.decks[1] = null; r.phase = "DECK"; r.since = clock;
            notice(r.a, failure.getMessage()); if (r.b != null) notice(r.b, failure.getMessage()); return;
        }
        // The match is built from both decks plus a random boolean, and choiceAt 0 means no trader
        // pick is pending.
        r.match = new BattleSession(r.decks[0], r.decks[1], random.nextBoolean()); r.phase = "SELECT"; r.since = clock; r.choiceAt = 0;
    }

    private void selections(Room r) {
        if (r.match.bothChosen()) { r.phase = "LOCKED"; r.since = clock; }
    }

    private boolean decksStillOwned(Room r) {
        // Ownership is no longer checked once the match has been decided.
        if (r.phase.equals("RESULT") || r.phase.equals("PRIZE")) return true;
        // A null deck or a missing second player passes; while escrow is open, cards held for that
        // room count as owned.
        return (r.decks[0] == null || BattleRules.validate(r.decks[0], owned(r.a.player, r.escrow)).isEmpty())
                && (r.b == null || r.decks[1] == null || BattleRules.validate(r.decks[1], owned(r.b.player, r.escrow))
                .isEmpty());
    }

    private Set<String> owned(ServerPlayer player, UUID escrow) {
        var ids = BattleOwnership.collect(player);
        if (escrow != null) ids.addAll(WagerInventory.heldCards(player, escrow));
        return ids;
    }

    public void tick() {
        clock++;
        // Viewers who left range, died or lost their shop block are closed first, which also ends
        // their rooms.
        for (var viewer : List.copyOf(viewers.values()))
            if (!valid(viewer.player, viewer.table)) close(viewer.player.getUUID(), "distance");
        for (var r : List.copyOf(rooms.values())) {
            if (!rooms.containsKey(r.table)) continue;
            // Any room whose phase has not changed for more than 2400 ticks ends, since every
            // phase change resets since.
            if (clock - r.since > 2400) { end(r, "timeout"); continue; }
            if (r.trader != null && !r.phase.equals("RESULT") && !r.phase.equals("PRIZE")
                    && (!r.trader.entity().isAlive() || r.trader.entity().isRemoved()
                    || r.trader.entity().distanceToSqr(Vec3.atCenterOf(r.table.pos())) > 1024)) {
                end(r, "trader_unavailable"); continue;
            }
            // The controller is ticked only in APPROACH, SELECT, LOCKED and REVEAL; a negative
            // status ends the room.
            if (r.trader != null && !r.phase.equals("RESULT") && !r.phase.equals("PRIZE") && !r.phase.equals("DECK")
                    && !r.phase.equals("WAGER")) {
                int status = r.trader.tick();
                if (status < 0) { end(r, "trader_unavailable"); continue; }
                if (r.phase.equals("APPROACH") && status == 1) { start(r); broadcast(r); }
            }
            // Every 20 ticks both decks are checked again, so moving a deck card away mid-match
            // ends the room.
            if (clock % 20 == 0 && !decksStillOwned(r)) { end(r, "not_owned"); continue; }
            if (r.phase.equals("SELECT") && r.trader != null && r.choiceAt > 0 && clock >= r.choiceAt) {
                // The trader plays a random card still available in its deck for the current
                // round.
                r.match.choose(1, r.match.deck(1).randomAvailable(random), r.match.round());
                r.choiceAt = 0; r.trader.entity().playSound(SoundEvents.VILLAGER_YES, 0.35F, 1.05F);
                selections(r); broadcast(r);
            }
            else if (r.phase.equals("LOCKED") && clock - r.since >= 16) { r.match.resolve(); r.phase = "REVEAL"; r.since = clock; broadcast(r); }
            else if (r.phase.equals("REVEAL") && clock - r.since >= 52) {
                if (r.match.finished()) {
                    r.phase = "RESULT";
                    if (r.escrow != null) {
                        var ledger = WagerEscrow.get(server);
                        // Side 0 is the winner if it reached TARGET_SCORE, otherwise side 1.
                        int winner = r.match.score(0) >= BattleRules.TARGET_SCORE ? 0 : 1;
                        // A card wager against a player always goes to PRIZE, while against a
                        // trader only a win by side 0 does; otherwise the escrow is settled at
                        // once for the winner.
                        if (r.wager.card() && (winner == 0 || r.b != null)) {
                            ledger.awaitChoice(server, r.escrow, winner);
                            r.phase = "PRIZE"; // escrow stays open until the winner claims a card
                        } else {
                            for (int side = 0; side < 2; side++)
                                r.rewards[side] = ledger.opponentCard(r.escrow, side == winner ? side : 1 - side);
                            ledger.finish(server, r.escrow, winner, r.a.player, r.b == null ? null : r.b.player);
                        }
                    }
                    if (r.trader != null) {
                        // The villager is told it lost only when side 0 reached TARGET_SCORE, and
                        // it is released either way.
                        if (r.match.score(0) >= BattleRules.TARGET_SCORE) r.trader.lostMatch();
                        r.trader.release();
                    }
                } else { r.match.nextRound(); r.phase = "SELECT"; }
                r.since = clock; broadcast(r);
            }
        }
        for (var viewer : List.copyOf(viewers.values()))
            if (viewer.room == null && clock - viewer.lastAction > 2400) close(viewer.player.getUUID(), "timeout");
    }

    private boolean valid(ServerPlayer player, GlobalPos table) {
        var level = server.getLevel(table.dimension());
        // 256 is 16 blocks squared; the table's chunk must be loaded and still hold the shop
        // block.
        return player.isAlive() && !player.isRemoved() && player.level().dimension().equals(table.dimension())
                && player.distanceToSqr(Vec3.atCenterOf(table.pos())) <= 256
                && level != null && level.hasChunkAt(table.pos()) && level.getBlockState(table.pos()).is(ModContent.SHOP.get());
    }

    private void notice(Viewer v, String reason) { v.message = reason; send(v); }
    public static Component msg(String key) { return Component.translatable("battle.zalveto." + key); }

    public BattleView view(UUID player) {
        var v = viewers.get(player); if (v == null) return null;
        var r = v.room; var owned = BattleOwnership.collect(v.player).stream().sorted().toList();
        // The last flag tells a menu viewer whether a LOBBY room at this table is waiting for
        // someone to join.
        if (r == null) return new BattleView(v.token, "MENU", "", owned, List.of(), 0, 1, 0, 0, true, false, false,
                5, "", "", -1, false, v.message, rooms.containsKey(v.table) && rooms.get(v.table).phase.equals("LOBBY"));
        int side = r.a == v ? 0 : 1; var m = r.match; boolean reveal = r.phase.equals("REVEAL") || r.phase.equals("RESULT");
        // A trader opponent sends an empty name; otherwise each side sees the other player's
        // profile name.
        String opponent = r.trader != null ? "" : side == 0 ? (r.b == null ? "" : r.b.player.getGameProfile().name()) : r.a.player.getGameProfile().name();
        // The owned card list is sent only in DECK; before a match exists, the side's submitted
        // deck, if any, is shown.
        return new BattleView(v.token, r.phase, opponent, r.phase.equals("DECK") ? owned : List.of(), m == null ? (r.decks[side] == null ? List.of() : r.decks[side]) : m.deck(side).cards(),
                m == null ? 0 : m.deck(side).usedMask(), m == null ? 1 : m.round(), m == null ? 0 : m.score(side), m == null ? 0 : m.score(1 - side),
                m == null || m.attacker() == side, m != null && m.selection(side) >= 0, m != null && m.selection(1 - side) >= 0,
                m == null ? BattleRules.DECK_SIZE : m.deck(1 - side).remaining(), reveal ? m.revealed(side) : "", reveal ? m.revealed(1 - side) : "",
                reveal ? (m.roundWinner() == side ? 1 : 0) : -1, r.decks[side] != null, v.message, false,
                new WagerView(r.wager.value(), r.wagerRevision, side == 0, r.accepted[side], r.accepted[1 - side], r.trader != null,
                        r.phase.equals("RESULT") ? r.rewards[side] : "", r.phase.equals("RESULT") && m.score(side) >= BattleRules.TARGET_SCORE ? r.prizeSlot : -1));
    }

    private void send(Viewer v) {
        var view = view(v.player.getUUID()); if (view != null) ModNetwork.CHANNEL.send(new BattleStatePacket(view), PacketDistributor.PLAYER.with(v.player));
    }
    private void broadcast(Room r) { send(r.a); if (r.b != null) send(r.b); }
    private void broadcastTable(GlobalPos table) { for (var v : viewers.values()) if (v.table.equals(table)) send(v); }

    public void close(UUID player, String reason) {
        var v = viewers.get(player); if (v == null) return;
        // Closing a seated player ends the whole room, so the opponent is shut with the same
        // reason.
        if (v.room != null) end(v.room, reason); else shut(v, reason);
    }

    private void shut(Viewer v, String reason) {
        viewers.remove(v.player.getUUID());
        // The viewer is removed before the CLOSED view is sent, so that view carries only the
        // reason as its message.
        var view = new BattleView(v.token, "CLOSED", "", List.of(), List.of(), 0, 1, 0, 0, true, false, false, 0, "", "", -1, false, reason, false);
        ModNetwork.CHANNEL.send(new BattleStatePacket(view), PacketDistributor.PLAYER.with(v.player));
    }

    private void end(Room r, String reason) {
        // In any phase but RESULT, PRIZE included, an open escrow is finished with -1 as the
        // winner.
        if (r.escrow != null && !r.phase.equals("RESULT"))
            WagerEscrow.get(server).finish(server, r.escrow, -1, r.a.player, r.b == null ? null : r.b.player);
        rooms.remove(r.table);
        if (r.trader != null) r.trader.release();
        // Other viewers at the table are refreshed so their lobby flag no longer shows the ended
        // room.
        shut(r.a, reason); if (r.b != null) shut(r.b, reason); broadcastTable(r.table);
    }

    public void blockRemoved(GlobalPos pos) {
        var r = rooms.get(pos); if (r != null) end(r, "block_removed");
        // After the room ends, menu viewers at the same table are shut as well.
        for (var v : List.copyOf(viewers.values())) if (v.table.equals(pos)) shut(v, "block_removed");
    }

    public boolean ownsVillager(UUID id) {
        return rooms.values().stream().anyMatch(r -> r.trader != null && !r.phase.equals("RESULT")
                && !r.phase.equals("PRIZE") && r.trader.entity().getUUID().equals(id));
    }
}
