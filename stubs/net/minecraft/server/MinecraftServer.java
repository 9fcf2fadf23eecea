// Stand-in for Minecraft: the integrated server: one flat overworld, players kept in memory, ticks on request, data
// (loot tables, global loot modifiers, reload listeners) read from the class path and <world>/datapacks.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public class MinecraftServer {
    private static final Identifier GLOBAL_LOOT_MODIFIERS = Identifier.fromNamespaceAndPath("forge", "global_loot_modifiers");
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private Map<Identifier, LootTable> lootTables = Map.of();
    private List<IGlobalLootModifier> lootModifiers = List.of();
    private int tickCount;
    private boolean stopped;

    /** Loads the mod (once per JVM), creates the overworld with its saved data in <world>/data and loads the data. */
    public MinecraftServer(Path worldFolder) {
        ModLoader.load();
        this.worldFolder = worldFolder;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new DimensionDataStorage(worldFolder.resolve("data"))));
        reloadResources();
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public PlayerList getPlayerList() { return playerList; }

    /** Host: a new player at (0.5, 64, 0.5) in the overworld, logged in. */
    public ServerPlayer addPlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld(), new GameProfile(id, name));
        player.setPos(0.5, Level.GROUND, 0.5);
        return join(player);
    }

    /** Host: a player object from an earlier server (players stay in memory) joins this one, in its overworld. */
    public ServerPlayer login(ServerPlayer existing) {
        existing.level().entities().remove(existing);
        existing.setLevel(overworld());
        return join(existing);
    }

    /** The first player of a server (or the client's own player again) becomes the client's local player. */
    private ServerPlayer join(ServerPlayer player) {
        boolean first = playerList.getPlayers().isEmpty();
        playerList.add(player);
        overworld().addFreshEntity(player);
        Minecraft client = Minecraft.getInstance();
        if (first || client.player == player) client.setLocalPlayer(player);
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Host: posts PlayerLoggedOutEvent, closes the open menu, saves and removes the player. */
    public void logout(ServerPlayer player) {
        PlayerEvent.PlayerLoggedOutEvent.BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.closeContainer();
        playerList.save(player);
        playerList.remove(player);
        player.level().entities().remove(player);
    }

    /** Host: the player died and comes back as a new ServerPlayer (same profile, fresh inventory and data). */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(this, overworld(), old.getGameProfile());
        player.setPos(0.5, Level.GROUND, 0.5);
        old.kill(); // the original is dead (and out of the level) when Clone is posted, as after a real death
        PlayerEvent.Clone.BUS.post(new PlayerEvent.Clone(old, player, true));
        playerList.replace(old, player);
        overworld().addFreshEntity(player);
        if (Minecraft.getInstance().player == old) Minecraft.getInstance().setLocalPlayer(player);
        return player;
    }

    /** Host: n ticks: every entity of every level (players too), the server tick event, then a client tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tickCount++;
            for (ServerLevel level : levels.values())
                for (Entity entity : List.copyOf(level.entities())) if (!entity.isRemoved() && entity.level() == level) entity.tick();
            // Only the Post event is posted; Forge also posts a Pre server tick event before the
            // tick.
            TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(this));
            Minecraft.getInstance().tick();
        }
    }

    /** Host: posts ServerStoppingEvent, logs every player out and writes the saved data. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        ServerStoppingEvent.BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) logout(player);
        for (ServerLevel level : levels.values()) level.getDataStorage().saveAndJoin();
    }

    /** Host: reads loot tables and global loot modifiers, then runs the reload listeners the mod adds. */
    public void reloadResources() {
        Map<Identifier, JsonElement> tables = toMap(readData("loot_table"));
        Map<Identifier, LootTable> loaded = new LinkedHashMap<>();
        tables.forEach((id, json) -> { if (json.isJsonObject()) loaded.put(id, new LootTable(json.getAsJsonObject())); });
        lootTables = loaded;
        lootModifiers = loadLootModifiers();
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        AddReloadListenerEvent.BUS.post(event);
        for (var listener : event.getListeners()) {
            if (listener instanceof SimpleJsonResourceReloadListener<?> json) {
                String dir = json.converter().directory();
                json.reload(dir.equals("loot_table") ? tables : toMap(readData(dir)));
            }
        }
    }

    /** Host: rolls a loaded loot table (an unknown one rolls nothing), then applies every global loot modifier. */
    public ObjectArrayList<ItemStack> rollLoot(Identifier table, RandomSource random) {
        LootTable lootTable = lootTables.getOrDefault(table, LootTable.EMPTY);
        LootContext context = new LootContext(table, random, lootTable);
        ObjectArrayList<ItemStack> loot = lootTable.getRandomItems(context);
        for (IGlobalLootModifier modifier : lootModifiers) loot = modifier.apply(loot, context);
        return loot;
    }

    private List<IGlobalLootModifier> loadLootModifiers() {
        List<Map.Entry<Identifier, JsonElement>> files = readData("loot_modifiers");
        Set<Identifier> ids = new LinkedHashSet<>();
        for (var file : files) {
            if (!file.getKey().equals(GLOBAL_LOOT_MODIFIERS)) continue;
            var json = file.getValue().getAsJsonObject();
            if (json.has("replace") && json.get("replace").getAsBoolean()) ids.clear();
            for (JsonElement e : json.getAsJsonArray("entries")) ids.add(Identifier.parse(e.getAsString()));
        }
        Map<Identifier, JsonElement> byId = toMap(files);
        List<IGlobalLootModifier> out = new ArrayList<>();
        for (Identifier id : ids) {
            JsonElement json = byId.get(id);
            if (json == null) throw new IllegalStateException("Missing loot modifier file for " + id);
            Identifier type = Identifier.parse(json.getAsJsonObject().get("type").getAsString());
            MapCodec<? extends IGlobalLootModifier> codec = ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(type);
            if (codec == null) throw new IllegalStateException("Unknown loot modifier type " + type + " for " + id);
            out.add(codec.codec().parse(JsonOps.INSTANCE, json).getOrThrow());
        }
        return List.copyOf(out);
    }

    private static Map<Identifier, JsonElement> toMap(List<Map.Entry<Identifier, JsonElement>> files) {
        Map<Identifier, JsonElement> map = new LinkedHashMap<>();
        for (var file : files) map.put(file.getKey(), file.getValue());
        return map;
    }

    /** Every data/<ns>/<dir>/**.json: class-path folders first, then the world's data packs (later files override earlier ones). */
    private List<Map.Entry<Identifier, JsonElement>> readData(String dir) {
        List<Map.Entry<Identifier, JsonElement>> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data")))
                if (url.getProtocol().equals("file")) scan(Path.of(url.toURI()), dir, out);
            Path packs = worldFolder.resolve("datapacks");
            if (Files.isDirectory(packs)) try (Stream<Path> s = Files.list(packs)) {
                // Packs apply in folder-name order, and no pack.mcmeta is needed; Minecraft
                // follows the world's list of enabled packs.
                for (Path pack : s.sorted().toList()) scan(pack.resolve("data"), dir, out);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read data/*/" + dir, e);
        }
        return out;
    }

    private static void scan(Path data, String dir, List<Map.Entry<Identifier, JsonElement>> out) throws IOException {
        if (!Files.isDirectory(data)) return;
        List<Path> namespaces;
        try (Stream<Path> s = Files.list(data)) { namespaces = s.sorted().toList(); }
        for (Path ns : namespaces) {
            Path base = ns.resolve(dir);
            if (!Files.isDirectory(base)) continue;
            String namespace = ns.getFileName().toString();
            List<Path> files;
            try (Stream<Path> s = Files.walk(base)) { files = s.filter(p -> p.toString().endsWith(".json")).sorted().toList(); }
            for (Path file : files) {
                String rel = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                try (Reader reader = Files.newBufferedReader(file)) {
                    out.add(Map.entry(Identifier.fromNamespaceAndPath(namespace, rel.substring(0, rel.length() - 5)), JsonParser.parseReader(reader)));
                }
            }
        }
    }

    @Override public String toString() { return "MinecraftServer[" + worldFolder + "]"; }
}
