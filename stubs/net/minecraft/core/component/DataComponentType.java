// Stand-in for Minecraft: a kind of data an item stack can carry, with the codec that saves it.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;

public record DataComponentType<T>(Identifier id, Codec<T> codec) {
    @Override public String toString() { return id.toString(); }
}
