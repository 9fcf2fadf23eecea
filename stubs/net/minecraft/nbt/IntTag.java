// Stand-in for Minecraft: an NBT int (immutable).
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public IntTag copy() { return this; }

    public Number box() { return value; }
}
