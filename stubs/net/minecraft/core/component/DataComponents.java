// Stand-in for Minecraft: the data components the mod uses, looked up by id when stacks are decoded.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;

public final class DataComponents {
    private static final Map<Identifier, DataComponentType<?>> BY_ID = new HashMap<>();
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData.CODEC);
    public static final DataComponentType<ItemContainerContents> CONTAINER = register("container", ItemContainerContents.CODEC);

    private DataComponents() {}

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        DataComponentType<T> type = new DataComponentType<>(Identifier.withDefaultNamespace(name), codec);
        BY_ID.put(type.id(), type);
        return type;
    }

    // Host: the component type saved under this id, or null.
    public static DataComponentType<?> byId(Identifier id) { return BY_ID.get(id); }
}
