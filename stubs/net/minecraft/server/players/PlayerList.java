// Stand-in for Minecraft: the players on a server (kept in memory, so saving writes nothing).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

/**
 * save writes nothing here; Minecraft writes the player's data file.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Players stay in memory: nothing to write. */
    public void save(ServerPlayer player) {}

    /** Host: list changes made by the server. */
    public void add(ServerPlayer player) { players.add(player); }
    public void remove(ServerPlayer player) { players.remove(player); }
    public void replace(ServerPlayer old, ServerPlayer player) { players.set(players.indexOf(old), player); }
}
