// Stand-in for Minecraft: the UUID codec (four ints; an int array tag under NBT, a JSON array of four ints).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {}

    public static final Codec<UUID> CODEC = new Codec<UUID>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, UUID id) {
            long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
            return DataResult.success(ops.createIntList(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
        }

        public <T> DataResult<UUID> parse(DynamicOps<T> ops, T input) {
            return ops.getIntArray(input).flatMap(a -> a.length != 4 ? DataResult.error(() -> "UUID needs 4 ints, got " + a.length)
                    : DataResult.success(new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL)));
        }
    };
}
