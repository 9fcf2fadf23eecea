// Stand-in for Minecraft: an NBT byte (immutable).
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public ByteTag copy() { return this; }

    public Number box() { return value; }
}
