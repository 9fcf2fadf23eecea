// Stand-in for Forge: the registries the mod registers into.
package net.minecraftforge.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.loot.IGlobalLootModifier;

/**
 * Each field builds its own Registry from a name, in the default namespace or the forge namespace,
 * rather than being one of Forge's wrappers around the game's live registries.
 */
public final class ForgeRegistries {
    public static final Registry<Block> BLOCKS = vanilla("block");
    public static final Registry<Item> ITEMS = vanilla("item");
    public static final Registry<SoundEvent> SOUND_EVENTS = vanilla("sound_event");
    public static final Registry<PoiType> POI_TYPES = vanilla("point_of_interest_type");
    public static final Registry<VillagerProfession> VILLAGER_PROFESSIONS = vanilla("villager_profession");
    public static final Registry<MenuType<?>> MENU_TYPES = vanilla("menu");

    private ForgeRegistries() {}
    private static <T> Registry<T> vanilla(String name) { return new Registry<>(Identifier.withDefaultNamespace(name)); }

    public static final class Keys {
        public static final Registry<MapCodec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                new Registry<>(Identifier.fromNamespaceAndPath("forge", "global_loot_modifier_serializers"));

        private Keys() {}
    }
}
