// Stand-in for Minecraft: an NBT long (immutable).
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public LongTag copy() { return this; }

    public Number box() { return value; }
}
