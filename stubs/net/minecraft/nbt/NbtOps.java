// Stand-in for Minecraft: DynamicOps over NBT tags (booleans are bytes, UUIDs int arrays).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * empty() here gives a new empty compound, where the real ops give the end tag.
 */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    /** NBT has no null: an empty compound stands for "nothing". */
    public Tag empty() { return new CompoundTag(); }

    /** The tag type follows the number's class; other numbers (parsed JSON) become int, long or double. */
    public Tag createNumeric(Number n) {
        // Keeps the number's own tag type, where the real ops turn every number passed to
        // createNumeric into a double tag.
        if (n instanceof Byte b) return new ByteTag(b);
        if (n instanceof Integer i) return new IntTag(i);
        if (n instanceof Long l) return new LongTag(l);
        if (n instanceof Float f) return new FloatTag(f);
        if (n instanceof Double d) return new DoubleTag(d);
        try {
            long l = Long.parseLong(n.toString());
            return l == (int) l ? new IntTag((int) l) : new LongTag(l);
        } catch (NumberFormatException e) {
            return new DoubleTag(n.doubleValue());
        }
    }

    public Tag createBoolean(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }

    public Tag createString(String value) { return new StringTag(value); }

    public Tag createList(List<Tag> values) {
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }

    public Tag createMap(Map<String, Tag> fields) {
        CompoundTag tag = new CompoundTag();
        fields.forEach(tag::put);
        return tag;
    }

    @Override
    public Tag createIntList(int[] values) { return new IntArrayTag(values); }

    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + input);
    }

    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.box().intValue() != 0)
                : DataResult.error(() -> "Not a boolean: " + input);
    }

    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    public DataResult<List<Tag>> getList(Tag input) {
        if (input instanceof ListTag list) return DataResult.success(new ArrayList<>(list));
        if (input instanceof IntArrayTag array) {
            List<Tag> out = new ArrayList<>();
            for (int v : array.getAsIntArray()) out.add(new IntTag(v));
            return DataResult.success(out);
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    public DataResult<Map<String, Tag>> getMap(Tag input) {
        return input instanceof CompoundTag c ? DataResult.success(new LinkedHashMap<>(c.tags))
                : DataResult.error(() -> "Not a compound: " + input);
    }

    @Override
    public DataResult<int[]> getIntArray(Tag input) {
        return input instanceof IntArrayTag array ? DataResult.success(array.getAsIntArray()) : DynamicOps.super.getIntArray(input);
    }

    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> out, Tag input) {
        if (out == this) return (U) input;
        if (input instanceof CompoundTag c) {
            Map<String, U> fields = new LinkedHashMap<>();
            c.tags.forEach((k, v) -> fields.put(k, convertTo(out, v)));
            return out.createMap(fields);
        }
        if (input instanceof ListTag list) {
            List<U> values = new ArrayList<>();
            list.forEach(t -> values.add(convertTo(out, t)));
            return out.createList(values);
        }
        if (input instanceof IntArrayTag array) return out.createIntList(array.getAsIntArray());
        if (input instanceof StringTag s) return out.createString(s.value());
        // Numbers go through the target's createNumeric, where the real ops call typed methods
        // such as createByte or createInt.
        if (input instanceof NumericTag n) return out.createNumeric(n.box());
        throw new IllegalArgumentException("Unknown tag " + input);
    }
}
