// Stand-in for Minecraft: saved data of a world, read from and written to <folder>/<namespace>_<path>.dat through the codec.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<Identifier, Entry<?>> loaded = new LinkedHashMap<>();

    private record Entry<T extends SavedData>(SavedDataType<T> type, T data) {}

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().getNamespace() + "_" + type.id().getPath().replace('/', '_') + ".dat");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        Entry<?> entry = loaded.get(type.id());
        if (entry == null) {
            entry = new Entry<>(type, read(type));
            loaded.put(type.id(), entry);
        }
        return (T) entry.data();
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = file(type);
        if (!Files.exists(file)) return type.constructor().get();
        try {
            CompoundTag root = NbtIo.read(file);
            // The stored data is parsed as it is and dataFixType is ignored, unlike Minecraft,
            // which upgrades older saves with it before decoding.
            return type.codec().parse(NbtOps.INSTANCE, root.get("data")).getOrThrow();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
    }

    /** Writes every dirty data. */
    public void saveAndJoin() {
        for (Entry<?> entry : loaded.values()) if (entry.data().isDirty()) write(entry);
    }

    private <T extends SavedData> void write(Entry<T> entry) {
        Path file = file(entry.type());
        CompoundTag root = new CompoundTag();
        root.put("data", entry.type().codec().encodeStart(NbtOps.INSTANCE, entry.data()).getOrThrow());
        try {
            NbtIo.write(root, file);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + file, e);
        }
        entry.data().setDirty(false);
    }
}
