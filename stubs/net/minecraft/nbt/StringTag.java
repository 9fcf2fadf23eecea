// Stand-in for Minecraft: an NBT string (immutable).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public StringTag copy() { return this; }
}
