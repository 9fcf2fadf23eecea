// Stand-in for Minecraft: an NBT tag (compound, list, string or number).
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
