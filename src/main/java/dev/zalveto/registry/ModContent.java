/*
 * Declares the mod's registry entries under the "zalveto" namespace: items, a block, a menu, a
 * point of interest, a villager profession, sounds, a loot modifier codec and a creative tab. Each
 * field holds a deferred handle whose supplier runs only after register has attached its
 * DeferredRegister to the mod bus. Java initializes static fields in textual order, so each
 * register must be declared before the fields that register into it. Later suppliers reach earlier
 * entries through their get calls.
 */
package dev.zalveto.registry;

import com.google.common.collect.ImmutableSet;
import com.mojang.serialization.MapCodec;

import dev.zalveto.album.AlbumMenu;
import dev.zalveto.block.BoosterShopBlock;
import dev.zalveto.cards.CardCatalog;
import dev.zalveto.cards.CardDefinition;
import dev.zalveto.item.AlbumItem;
import dev.zalveto.item.BoosterPackItem;
import dev.zalveto.item.CardItem;
import dev.zalveto.loot.BoosterLootModifier;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Static holder only; the private constructor keeps it from being instantiated.
 */
public final class ModContent {
    /**
     * All registers share the "zalveto" namespace, which is the same namespace id() builds.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "zalveto");
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "zalveto");
    /**
     * IForgeMenuType.create adapts AlbumMenu::new as a factory that also receives extra data from
     * the network buffer on the client.
     */
    public static final RegistryObject<MenuType<AlbumMenu>> ALBUM_MENU = MENUS.register("collection_album", () -> IForgeMenuType.create(AlbumMenu::new));
    /**
     * The album item and its menu share the path collection_album, but they sit in separate
     * registries, so the ids do not collide.
     */
    public static final RegistryObject<Item> ALBUM = ITEMS.register("collection_album", AlbumItem::new);
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "zalveto");
    public static final DeferredRegister<PoiType> POIS = DeferredRegister.create(ForgeRegistries.POI_TYPES, "zalveto");
    public static final DeferredRegister<VillagerProfession> PROFESSIONS = DeferredRegister.create(ForgeRegistries.VILLAGER_PROFESSIONS, "zalveto");
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "zalveto");
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "zalveto");
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT = DeferredRegister.create(
            ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
            "zalveto"
    );

    /**
     * Both pack kinds use one item class, and the flag is true only for the limited pack.
     */
    public static final RegistryObject<Item> NORMAL = ITEMS.register("normal_booster_pack", () -> new BoosterPackItem(false));
    public static final RegistryObject<Item> LIMITED = ITEMS.register("limited_booster_pack", () -> new BoosterPackItem(true));
    public static final RegistryObject<Block> SHOP = BLOCKS.register("booster_shop", BoosterShopBlock::new);
    /**
     * The supplier calls SHOP.get(), so it relies on the block existing by the time items are
     * built; setId gives the properties the same key the item is registered under.
     */
    public static final RegistryObject<Item> SHOP_ITEM = ITEMS.register(
            "booster_shop",
            () -> new BlockItem(SHOP.get(), new Item.Properties().setId(ITEMS.key("booster_shop")))
    );
    /**
     * Built at this point in initialization, after ITEMS exists, so each catalog card's item is
     * registered with the other items.
     */
    public static final Map<String, RegistryObject<Item>> CARDS = registerCards();
    /**
     * The POI matches every possible state of the shop block, with one ticket and a valid range of
     * one.
     */
    public static final RegistryObject<PoiType> SHOP_POI = POIS.register(
            "booster_shop",
            () -> new PoiType(ImmutableSet.copyOf(SHOP.get().getStateDefinition().getPossibleStates()), 1, 1)
    );
    /**
     * Both job-site predicates accept only the shop POI, so the block both keeps and attracts this
     * profession; the empty trade map leaves offers to CardTrades.ensureOffers.
     */
    public static final RegistryObject<VillagerProfession> TRADER = PROFESSIONS.register("card_trader", () -> new VillagerProfession(
            Component.translatable("entity.minecraft.villager.zalveto.card_trader"),
            entry -> entry.is(SHOP_POI.getId()),
            entry -> entry.is(SHOP_POI.getId()),
            ImmutableSet.of(),
            ImmutableSet.of(),
            SoundEvents.VILLAGER_WORK_LIBRARIAN,
            new Int2ObjectOpenHashMap<>()
    ));
    /**
     * Registers BoosterLootModifier's codec under iron_chest_boosters, so loot modifier data
     * naming that type decodes with it.
     */
    public static final RegistryObject<MapCodec<BoosterLootModifier>> LOOT_CODEC =
            LOOT.register("iron_chest_boosters", () -> BoosterLootModifier.CODEC);
    /**
     * Filled by the static block below in name-list order; this field must be initialized before
     * that block runs, which its textual position guarantees.
     */
    public static final Map<String, RegistryObject<SoundEvent>> AUDIO = new LinkedHashMap<>();
    /**
     * Final but assigned in the static block, after AUDIO has been filled.
     */
    public static final RegistryObject<CreativeModeTab> TAB;

    static {
        for (String name : List.of(
                "pack_appear",
                "pack_tear",
                "cards_draw",
                "card_swipe",
                "reveal_common",
                "reveal_uncommon",
                "reveal_rare",
                "reveal_epic",
                "reveal_legendary",
                "reveal_mythic",
                "pack_complete"
        )) {
            // Each lambda captures its own iteration's name, so each sound gets the id
            // zalveto:<name> (e.g. zalveto:pack_tear) with variable-range falloff.
            AUDIO.put(name, SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(id(name))));
        }
        TAB = TABS.register("collection", () -> CreativeModeTab.builder()
                .title(Component.translatable("tab.zalveto.collection"))
                .icon(() -> new ItemStack(LIMITED.get()))
                .displayItems((parameters, output) -> {
                    // Tab order is the two packs, the shop block and the album, then the cards in
                    // catalog order, because CARDS keeps registerCards' insertion order.
                    output.accept(NORMAL.get());
                    output.accept(LIMITED.get());
                    output.accept(SHOP_ITEM.get());
                    output.accept(ALBUM.get());
                    CARDS.values().forEach(card -> output.accept(card.get()));
                })
                .build());
    }

    private ModContent() {
    }

    /**
     * Maps each card id to the handle of its item, which is registered as <id>_card; for example,
     * an id of ember yields item zalveto:ember_card stored under key ember. Card ids must
     * therefore be unique.
     */
    private static Map<String, RegistryObject<Item>> registerCards() {
        LinkedHashMap<String, RegistryObject<Item>> result = new LinkedHashMap<>();
        for (CardDefinition card : CardCatalog.all()) {
            // The lambda captures this iteration's card, so each item wraps its own definition.
            result.put(card.id(), ITEMS.register(card.id() + "_card", () -> new CardItem(card)));
        }
        // Callers get a read-only view, and the backing map is not exposed, so the contents are
        // fixed after class initialization.
        return Collections.unmodifiableMap(result);
    }

    /**
     * Builds namespaced ids; for example, id("pack_tear") gives zalveto:pack_tear.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("zalveto", path);
    }

    /**
     * Must be called once during mod setup with the mod's bus group; until then none of the
     * suppliers above run.
     */
    public static void register(BusGroup bus) {
        ITEMS.register(bus);
        BLOCKS.register(bus);
        POIS.register(bus);
        PROFESSIONS.register(bus);
        SOUNDS.register(bus);
        LOOT.register(bus);
        TABS.register(bus);
        MENUS.register(bus);
    }
}
