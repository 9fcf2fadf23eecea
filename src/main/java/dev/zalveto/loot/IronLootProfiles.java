/*
 * Recomputes iron probabilities for vanilla chest loot tables on each data reload and serves them
 * to the loot modifier. The superclass loads every JSON file under the loot_table directory. apply
 * filters those files to the minecraft namespace under chests/, evaluates each with IronChance and
 * keeps only positive results. Readers call chance and count at any time against the latest
 * published map.
 */
package dev.zalveto.loot;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;

/** Server-reloaded immutable profile cache for every usable minecraft:chests table. */
public final class IronLootProfiles extends SimpleJsonResourceReloadListener<JsonElement> {
    /**
     * Written only by apply, as a whole new map, and marked volatile so that loot threads see
     * either the old map or the complete new one.
     */
    private static volatile Map<Identifier, Double> profiles = Map.of();

    public IronLootProfiles() {
        // The passthrough codec converts each file's Dynamic into a plain Gson JsonElement, so
        // IronChance receives the unparsed JSON.
        super(Codec.PASSTHROUGH.xmap(d -> d.convert(JsonOps.INSTANCE).getValue(), j -> new Dynamic<>(JsonOps.INSTANCE, j)),
            FileToIdConverter.json("loot_table"));
    }

    /**
     * Must be registered on the reload-listener event, or profiles stays empty and every chance is
     * 0.0.
     */
    public static void addReloadListener(AddReloadListenerEvent event) { event.addListener(new IronLootProfiles()); }

    @Override
    protected void apply(Map<Identifier, JsonElement> json, ResourceManager manager, ProfilerFiller profiler) {
        Map<Identifier, Double> next = new HashMap<>();
        json.forEach((id, data) -> {
            if (id.getNamespace().equals("minecraft") && id.getPath().startsWith("chests/") && data.isJsonObject()) {
                double chance = IronChance.fromTable(data.getAsJsonObject());
                // Tables that yield zero are left out; chance still returns 0.0 for them through
                // getOrDefault.
                if (chance > 0.0) next.put(id, chance);
            }
        });
        profiles = Map.copyOf(next);
    }

    /**
     * A null table id, or one with no profile, yields 0.0.
     */
    public static double chance(Identifier table) { return table == null ? 0.0 : profiles.getOrDefault(table, 0.0); }
    public static int count() { return profiles.size(); }
}
