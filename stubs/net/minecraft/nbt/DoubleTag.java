// Stand-in for Minecraft: an NBT double (immutable).
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public DoubleTag copy() { return this; }

    public Number box() { return value; }
}
