// Stand-in for Minecraft: a reload listener fed with the JSON files of one data directory, decoded by its codec.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener<T> implements PreparableReloadListener {
    private final Codec<T> codec;
    private final FileToIdConverter converter;

    protected SimpleJsonResourceReloadListener(Codec<T> codec, FileToIdConverter converter) {
        this.codec = codec;
        this.converter = converter;
    }

    protected abstract void apply(Map<Identifier, T> values, ResourceManager manager, ProfilerFiller profiler);

    /** Host: which files this listener reads. */
    public FileToIdConverter converter() { return converter; }

    /** Host: decodes every file (failures throw) and applies them. */
    public void reload(Map<Identifier, JsonElement> rawFiles) {
        Map<Identifier, T> values = new LinkedHashMap<>();
        rawFiles.forEach((id, json) -> values.put(id, codec.parse(JsonOps.INSTANCE, json).getOrThrow()));
        apply(values, ResourceManager.EMPTY, ProfilerFiller.EMPTY);
    }
}
