// Stand-in for Minecraft: item stacks with data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    // Saved as {id, count, components: {<component id>: value}}; each value goes through its component's codec.
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            Map<String, T> fields = new LinkedHashMap<>();
            // Empty stacks are encoded too, as the air id with count 0. Minecraft's CODEC rejects
            // empty stacks.
            fields.put("id", ops.createString(stack.getItem().id().toString()));
            fields.put("count", ops.createNumeric(stack.getCount()));
            if (!stack.isEmpty() && !stack.components.isEmpty()) {
                Map<String, T> saved = new LinkedHashMap<>();
                stack.components.forEach((type, value) -> saved.put(type.id().toString(), encodeComponent(type, ops, value)));
                fields.put("components", ops.createMap(saved));
            }
            return DataResult.success(ops.createMap(fields));
        }

        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).map(fields -> {
                // Missing fields and unknown ids or components throw IllegalArgumentException out
                // of parse instead of giving an error result. Count is also required here, where
                // Minecraft defaults it to 1.
                Identifier id = Identifier.parse(Codec.STRING.parse(ops, field(fields, "id")).getOrThrow());
                Item item = ForgeRegistries.ITEMS.get(id);
                if (item == null) throw new IllegalArgumentException("Unknown item " + id);
                int count = Codec.INT.parse(ops, field(fields, "count")).getOrThrow();
                // Air, or a count of zero or less, parses to EMPTY here. Minecraft's CODEC fails
                // on them.
                if (item == Items.AIR || count <= 0) return EMPTY;
                ItemStack stack = new ItemStack(item, count);
                if (fields.containsKey("components")) ops.getMap(fields.get("components")).getOrThrow().forEach((key, value) -> {
                    DataComponentType<?> type = DataComponents.byId(Identifier.parse(key));
                    if (type == null) throw new IllegalArgumentException("Unknown data component " + key);
                    stack.components.put(type, type.codec().parse(ops, value).getOrThrow());
                });
                return stack;
            });
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? Items.AIR : item.asItem(); this.count = count; }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { grow(-amount); }
    /**
     * Read from the item only. Minecraft reads the stack's max-stack-size component.
     */
    public int getMaxStackSize() { return item.getMaxStackSize(); }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty() || count <= 0) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) { T value = get(type); return value != null ? value : fallback; }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<T> type) { return (T) components.remove(type); }

    // Host: the name shown for this stack.
    public Component getHoverName() { return getItem().getName(this); }

    // Host: the tooltip lines (name, then the item's hover text).
    public List<Component> getTooltipLines() {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
        return lines;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }

    private static <T> T field(Map<String, T> fields, String name) {
        T value = fields.get(name);
        if (value == null) throw new IllegalArgumentException("Missing field in item stack: " + name);
        return value;
    }

    @SuppressWarnings("unchecked")
    private static <A, T> T encodeComponent(DataComponentType<A> type, DynamicOps<T> ops, Object value) {
        return type.codec().encodeStart(ops, (A) value).getOrThrow();
    }
}
