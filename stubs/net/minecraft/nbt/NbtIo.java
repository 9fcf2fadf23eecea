// Stand-in for Minecraft: writes and reads a CompoundTag file (a simple binary format of this stand-in's own).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class NbtIo {
    private static final int MAGIC = 0x5A4E4254; // "ZNBT"

    private NbtIo() {}

    public static void write(CompoundTag tag, Path file) throws IOException {
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            // Unlike Minecraft's NbtIo, which writes the standard NBT layout (a root tag id and
            // name before the payload), this stub begins the file with its own magic number, so
            // files written by the two cannot be read by each other.
            out.writeInt(MAGIC);
            writeTag(out, tag);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            if (in.readInt() != MAGIC || !(readTag(in) instanceof CompoundTag tag)) throw new IOException("Not an NBT file: " + file);
            return tag;
        }
    }

    private static void writeTag(DataOutputStream out, Tag tag) throws IOException {
        if (tag instanceof ByteTag t) { out.writeByte(1); out.writeByte(t.value()); }
        else if (tag instanceof IntTag t) { out.writeByte(3); out.writeInt(t.value()); }
        else if (tag instanceof LongTag t) { out.writeByte(4); out.writeLong(t.value()); }
        else if (tag instanceof FloatTag t) { out.writeByte(5); out.writeFloat(t.value()); }
        else if (tag instanceof DoubleTag t) { out.writeByte(6); out.writeDouble(t.value()); }
        else if (tag instanceof StringTag t) { out.writeByte(8); out.writeUTF(t.value()); }
        else if (tag instanceof ListTag t) {
            // Each list element is written with its own tag id, whereas a standard NBT list stores
            // a single element type once, followed by bare payloads.
            out.writeByte(9);
            out.writeInt(t.size());
            for (Tag e : t) writeTag(out, e);
        } else if (tag instanceof CompoundTag t) {
            out.writeByte(10);
            out.writeInt(t.tags.size());
            for (Map.Entry<String, Tag> e : t.tags.entrySet()) { out.writeUTF(e.getKey()); writeTag(out, e.getValue()); }
        } else if (tag instanceof IntArrayTag t) {
            int[] values = t.getAsIntArray();
            out.writeByte(11);
            out.writeInt(values.length);
            for (int v : values) out.writeInt(v);
        } else throw new IOException("Unknown tag " + tag);
    }

    private static Tag readTag(DataInputStream in) throws IOException {
        byte id = in.readByte();
        switch (id) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 5: return new FloatTag(in.readFloat());
            case 6: return new DoubleTag(in.readDouble());
            case 8: return new StringTag(in.readUTF());
            case 9: {
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) list.add(readTag(in));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (int n = in.readInt(); n > 0; n--) { String key = in.readUTF(); tag.put(key, readTag(in)); }
                return tag;
            }
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            default: throw new IOException("Unknown tag id " + id);
        }
    }
}
