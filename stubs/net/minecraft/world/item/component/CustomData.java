// Stand-in for Minecraft: free-form NBT carried by a stack; the tag inside is never handed out, only copies.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    public static final Codec<CustomData> CODEC = Codec.PASSTHROUGH.xmap(
            dynamic -> new CustomData((CompoundTag) dynamic.convert(NbtOps.INSTANCE).getValue()),
            data -> new Dynamic<Tag>(NbtOps.INSTANCE, data.tag));
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }
    public CompoundTag copyTag() { return tag.copy(); }

    // Changes the stack's custom data through a copy; an empty result removes the component.
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> change) {
        CompoundTag copy = stack.getOrDefault(type, EMPTY).copyTag();
        change.accept(copy);
        if (copy.keySet().isEmpty()) stack.remove(type);
        else stack.set(type, new CustomData(copy));
    }

    @Override public boolean equals(Object o) { return o instanceof CustomData other && tag.equals(other.tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return tag.toString(); }
}
