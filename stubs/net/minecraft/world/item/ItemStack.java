// Stand-in for Minecraft: item stacks with data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    // Saved as {id, count, components: {<component id>: value}}; each value goes through its component's codec.
    private static final Codec<Map<String, Dynamic<?>>> FIELDS = Codec.unboundedMap(Codec.STRING, Codec.PASSTHROUGH);
    public static final Codec<ItemStack> CODEC = FIELDS.xmap(ItemStack::fromFields, ItemStack::toFields);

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

    private static <A> Dynamic<?> nbt(Codec<A> codec, A value) {
        return new Dynamic<>(NbtOps.INSTANCE, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
    }

    private static <A> A read(Codec<A> codec, Dynamic<?> value) {
        if (value == null) throw new IllegalArgumentException("Missing field in item stack");
        return codec.parse(NbtOps.INSTANCE, value.convert(NbtOps.INSTANCE).getValue()).getOrThrow();
    }

    private Map<String, Dynamic<?>> toFields() {
        Map<String, Dynamic<?>> fields = new LinkedHashMap<>();
        fields.put("id", nbt(Codec.STRING, getItem().id().toString()));
        fields.put("count", nbt(Codec.INT, getCount()));
        if (!isEmpty() && !components.isEmpty()) {
            Map<String, Dynamic<?>> saved = new LinkedHashMap<>();
            components.forEach((type, value) -> saved.put(type.id().toString(), encodeComponent(type, value)));
            fields.put("components", nbt(FIELDS, saved));
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static <T> Dynamic<?> encodeComponent(DataComponentType<T> type, Object value) { return nbt(type.codec(), (T) value); }

    private static ItemStack fromFields(Map<String, Dynamic<?>> fields) {
        Identifier id = Identifier.parse(read(Codec.STRING, fields.get("id")));
        Item item = ForgeRegistries.ITEMS.get(id);
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        int count = read(Codec.INT, fields.get("count"));
        if (item == Items.AIR || count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(item, count);
        if (fields.containsKey("components")) read(FIELDS, fields.get("components")).forEach((key, value) -> {
            DataComponentType<?> type = DataComponents.byId(Identifier.parse(key));
            if (type == null) throw new IllegalArgumentException("Unknown data component " + key);
            stack.components.put(type, read(type.codec(), value));
        });
        return stack;
    }
}
