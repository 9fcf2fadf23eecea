// Stand-in for Minecraft: an NBT tag holding one number.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
