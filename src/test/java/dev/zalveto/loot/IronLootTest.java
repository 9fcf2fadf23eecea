/*
 * Checks the mod's estimate of how likely a loot table is to drop an iron ingot, and the extra
 * booster packs that chest loot gets on a real server. chance, pool and table build loot-table
 * JSON from short fragments. chance passes the JSON straight to IronChance.fromTable, while table
 * writes it into a world datapack that a MinecraftServer loads and rolls. The tests show that an
 * unsupported shape anywhere in a pool gives 0 for that pool rather than an error.
 */
package dev.zalveto.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import dev.zalveto.registry.ModContent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IronLootTest {
    /**
     * EMPTY has no weight, so it gets the same default as IRON, and a pool of the two gives iron 1
     * roll in 2.
     */
    static final String IRON = "{type:'minecraft:item',name:'minecraft:iron_ingot'}", EMPTY = "{type:'minecraft:empty'}";

    /**
     * JsonParser.parseString reads leniently, so fragments with single quotes and unquoted keys
     * parse as they stand.
     */
    static double chance(String... pools) {
        return IronChance.fromTable(JsonParser.parseString("{pools:[" + String.join(",", pools) + "]}").getAsJsonObject());
    }

    /**
     * rolls is pasted in raw, so it can be a plain number or a number-provider object.
     */
    static String pool(String rolls, String... entries) {
        return "{rolls:" + rolls + ",entries:[" + String.join(",", entries) + "]}";
    }

    static void table(Path world, String id, String pool) throws Exception {
        String[] parts = id.split(":");
        // "minecraft:chests/iron" maps to
        // world/datapacks/run/data/minecraft/loot_table/chests/iron.json; the slash in the path
        // becomes a subfolder.
        Path file = world.resolve("datapacks/run/data/" + parts[0] + "/loot_table/" + parts[1] + ".json");
        Files.createDirectories(file.getParent());
        // Single quotes become double quotes so that the file on disk is standard JSON.
        Files.writeString(file, ("{'pools':[" + pool + "]}").replace('\'', '"'));
    }

    static List<Item> roll(MinecraftServer server, String id) {
        // The fixed seed 7 makes rolls repeatable, and only items are compared, not stack counts.
        return server.rollLoot(Identifier.parse(id), RandomSource.create(7)).stream().map(ItemStack::getItem).toList();
    }

    @Test
    void ironChestLootGetsBothPacksOthersNone(@TempDir Path world) throws Exception {
        String iron = "{'rolls':1,'entries':[{'type':'minecraft:item','name':'minecraft:iron_ingot'}]}";
        table(world, "minecraft:chests/iron", iron);
        table(world, "minecraft:chests/plain", "{'rolls':1,'entries':[{'type':'minecraft:item','name':'minecraft:emerald'}]}");
        table(world, "minecraft:gameplay/iron", iron);
        table(world, "zalveto:chests/iron", iron);
        MinecraftServer server = new MinecraftServer(world);
        Item normal = ModContent.NORMAL.get(), limited = ModContent.LIMITED.get();
        // Only a minecraft chests/ table that can give iron gets the two packs, appended after its
        // own loot in the order normal then limited. Emerald loot, a gameplay/ path and the
        // zalveto namespace get none.
        assertEquals(List.of(Items.IRON_INGOT, normal, limited), roll(server, "minecraft:chests/iron"));
        assertEquals(List.of(Items.EMERALD), roll(server, "minecraft:chests/plain"));
        assertEquals(List.of(Items.IRON_INGOT), roll(server, "minecraft:gameplay/iron"));
        assertEquals(List.of(Items.IRON_INGOT), roll(server, "zalveto:chests/iron"));
        table(world, "minecraft:chests/iron", "{'rolls':1,'entries':[{'type':'minecraft:empty'}]}");
        // After a reload the new empty table gives nothing, so the packs follow the table's
        // current content, not what was loaded before.
        server.reloadResources();
        assertTrue(roll(server, "minecraft:chests/iron").isEmpty(), "a reload drops the old profile");
    }

    @Test
    void rolls() {
        assertEquals(1.0, chance(pool("1", IRON)), 1e-9);
        // Each roll misses with 0.5, so two rolls give 1 - 0.5 * 0.5 = 0.75.
        assertEquals(0.75, chance(pool("2", IRON, EMPTY)), 1e-9);
        assertEquals(0.75, chance(pool("{type:'minecraft:constant',value:2}", IRON, EMPTY)), 1e-9);
        // A uniform 1..3 takes the mean of the miss chances for 1, 2 and 3 rolls (0.5, 0.25,
        // 0.125) and subtracts it from 1.
        assertEquals(1 - (0.5 + 0.25 + 0.125) / 3, chance(pool("{type:'minecraft:uniform',min:1,max:3}", IRON, EMPTY)), 1e-9);
        // 0 rolls always misses and 1 roll misses half the time, so the mean miss is 0.75 and the
        // chance is 0.25.
        assertEquals(1 - (1 + 0.5) / 2, chance(pool("{min:0,max:1}", IRON, EMPTY)), 1e-9, "a range without type is uniform");
        String rare = "{type:'minecraft:empty',weight:999}";
        // With weight 999 beside 1, each roll hits 1 in 1000, so 1024 rolls give 1 - 0.999^1024.
        // This is the largest roll count that still counts.
        assertEquals(1 - Math.pow(0.999, 1024), chance(pool("1024", IRON, rare)), 1e-9);
        // 1025 rolls gives 0, and so does a range whose top reaches 1025, a fractional or negative
        // count, min above max, a binomial, or a missing rolls field.
        assertEquals(0.0, chance(pool("1025", IRON)));
        assertEquals(0.0, chance(pool("{min:1,max:1025}", IRON)));
        assertEquals(0.0, chance(pool("1.5", IRON)));
        assertEquals(0.0, chance(pool("-1", IRON)));
        assertEquals(0.0, chance(pool("{min:3,max:1}", IRON)));
        assertEquals(0.0, chance(pool("{type:'minecraft:binomial',n:3,p:0.5}", IRON)));
        assertEquals(0.0, chance("{entries:[" + IRON + "]}"));
    }

    @Test
    void weightsCountEmptyEntries() {
        String emerald = "{type:'minecraft:item',name:'minecraft:emerald',weight:2}";
        // Weights 2 + 2 + 6 = 10 with iron at 2 give 0.2. Empty entries count toward the total,
        // and an entry without a type is read as an item.
        assertEquals(0.2, chance(pool("1", "{name:'minecraft:iron_ingot',weight:2}", emerald, "{type:'minecraft:empty',weight:6}")), 1e-9);
        assertEquals(0.0, chance(pool("1", "{name:'minecraft:iron_ingot',weight:0}", EMPTY)));
        assertEquals(0.0, chance(pool("1", emerald, EMPTY)));
    }

    @Test
    void poolConditionsAndSeveralPools() {
        String quarter = "{condition:'minecraft:random_chance',chance:0.25}";
        String gated = "{rolls:1,conditions:[" + quarter + "],entries:[" + IRON + "]}";
        // A random_chance pool condition scales the pool, and two conditions multiply: 0.25 * 0.5
        // = 0.125.
        assertEquals(0.25, chance(gated), 1e-9);
        assertEquals(0.125, chance("{rolls:1,conditions:[" + quarter + ",{condition:'minecraft:random_chance',chance:0.5}],entries:[" + IRON + "]}"), 1e-9);
        // Any other condition, or a chance outside 0..1, makes the pool count as 0.
        assertEquals(0.0, chance("{rolls:1,conditions:[{condition:'minecraft:killed_by_player'}],entries:[" + IRON + "]}"));
        assertEquals(0.0, chance("{rolls:1,conditions:[{condition:'minecraft:random_chance',chance:1.5}],entries:[" + IRON + "]}"));
        // Pools combine through their miss chances, 1 - 0.75 * 0.5. In the next line the binomial
        // pool adds 0 without spoiling the other pools' 0.5.
        assertEquals(1 - 0.75 * 0.5, chance(gated, pool("1", IRON, EMPTY)), 1e-9);
        assertEquals(0.5, chance(pool("1", EMPTY), pool("1", IRON, EMPTY), pool("{type:'minecraft:binomial'}", IRON)), 1e-9);
    }

    @Test
    void unsupportedShapesGiveNothing() {
        // Composite entries and entries with their own conditions give 0.
        assertEquals(0.0, chance(pool("1", "{type:'minecraft:alternatives',children:[" + IRON + "]}")));
        assertEquals(0.0, chance(pool("1", "{name:'minecraft:iron_ingot',conditions:[{condition:'minecraft:random_chance',chance:0.5}]}")));
        // One tag entry makes the whole pool 0, even though it also lists plain iron.
        assertEquals(0.0, chance(pool("1", IRON, "{type:'minecraft:tag',name:'minecraft:ingots'}")));
        assertEquals(1.0, chance("{rolls:1,bonus_rolls:0,entries:[" + IRON + "]}"));
        // bonus_rolls and quality are tolerated only at 0; any other value makes the pool 0.
        assertEquals(0.0, chance("{rolls:1,bonus_rolls:1,entries:[" + IRON + "]}"));
        assertEquals(1.0, chance(pool("1", "{name:'minecraft:iron_ingot',quality:0}")));
        assertEquals(0.0, chance(pool("1", "{name:'minecraft:iron_ingot',quality:1}")));
    }
}
