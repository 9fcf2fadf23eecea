// Stand-in for Minecraft: an item type, identified by the key given in its properties.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final ResourceKey<Item> key;
    private final int maxStackSize;

    /**
     * Properties without an id are accepted here. Minecraft's constructor throws when the id is
     * not set.
     */
    public Item(Properties properties) { this.key = properties.key; this.maxStackSize = properties.maxStackSize; }

    // Host: the item's id (from its key, else from the item registry).
    public Identifier id() { return key != null ? key.location() : ForgeRegistries.ITEMS.getKey(this); }
    public int getMaxStackSize() { return maxStackSize; }
    public Component getName(ItemStack stack) { return Component.translatable(descriptionId("item")); }

    String descriptionId(String kind) {
        Identifier id = id();
        return id == null ? kind + ".unregistered" : kind + "." + id.getNamespace() + "." + id.getPath();
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    /**
     * Always false here. Minecraft shows the glint for enchanted stacks.
     */
    public boolean isFoil(ItemStack stack) { return false; }
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {}
    @Override public Item asItem() { return this; }
    @Override public String toString() { return String.valueOf(id()); }

    public static class Properties {
        private ResourceKey<Item> key;
        private int maxStackSize = 64;

        public Properties setId(ResourceKey<Item> key) { this.key = key; return this; }
        public Properties stacksTo(int size) { this.maxStackSize = size; return this; }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }
}
