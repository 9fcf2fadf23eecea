/*
 * Converts item stacks to and from NBT tags through the stack codec with a registry-aware
 * serialization context, and reads or writes string entries in a stack's custom data component.
 * Both conversions throw on failure instead of returning a partial result.
 */
package dev.zalveto.data;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Helpers for encoding item stacks and reading or writing their custom data. */
public final class StackData {
    private StackData() { }

    public static Tag save(ItemStack stack, HolderLookup.Provider registries) {
        return ItemStack.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), stack).getOrThrow();
    }

    public static ItemStack load(Tag tag, HolderLookup.Provider registries) {
        return ItemStack.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).getOrThrow();
    }

    public static CompoundTag custom(ItemStack stack) {
        // A stack without custom data yields the tag of CustomData.EMPTY rather than null.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static void putString(ItemStack stack, String key, String value) {
        // Writes through the component onto the stack; an existing value under the key is
        // replaced.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(key, value));
    }
}
