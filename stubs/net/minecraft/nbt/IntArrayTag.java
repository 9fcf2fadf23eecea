// Stand-in for Minecraft: an NBT int array (UUIDs are stored as four ints).
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] values;

    /**
     * Copies arrays in and out, unlike Minecraft's.
     */
    public IntArrayTag(int[] values) { this.values = values.clone(); }

    public int[] getAsIntArray() { return values.clone(); }

    public IntArrayTag copy() { return new IntArrayTag(values); }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(values, t.values); }

    @Override
    public int hashCode() { return Arrays.hashCode(values); }

    @Override
    public String toString() { return Arrays.toString(values); }
}
