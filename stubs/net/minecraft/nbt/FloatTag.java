// Stand-in for Minecraft: an NBT float (immutable).
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public FloatTag copy() { return this; }

    public Number box() { return value; }
}
