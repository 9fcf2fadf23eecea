// Stand-in for Minecraft: a loot table read from JSON and rolled for real, in a small form: pools with constant or
// uniform rolls, item/empty entries with weights, random_chance conditions, and set_count functions.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.registries.ForgeRegistries;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());
    private final JsonObject json;

    public LootTable(JsonObject json) { this.json = json; }

    /** Host: rolls every pool of the table. */
    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        for (JsonElement element : array(json, "pools")) {
            JsonObject pool = element.getAsJsonObject();
            if (!passes(pool, context)) continue;
            for (int n = number(pool.get("rolls"), context.getRandom()); n > 0; n--) rollOnce(pool, context, loot);
        }
        return loot;
    }

    private static void rollOnce(JsonObject pool, LootContext context, List<ItemStack> loot) {
        List<JsonObject> entries = new ArrayList<>();
        int total = 0;
        for (JsonElement e : array(pool, "entries")) {
            JsonObject entry = e.getAsJsonObject();
            if (passes(entry, context)) { entries.add(entry); total += weight(entry); }
        }
        if (total <= 0) return;
        int pick = context.getRandom().nextInt(total);
        for (JsonObject entry : entries) {
            pick -= weight(entry);
            if (pick < 0) { emit(entry, context.getRandom(), loot); return; }
        }
    }

    private static void emit(JsonObject entry, RandomSource random, List<ItemStack> loot) {
        String type = entry.has("type") ? entry.get("type").getAsString() : "minecraft:item";
        // Entry types other than minecraft:item yield nothing, and so do unregistered item names.
        // Minecraft expands other entry types and fails on unknown items.
        if (!type.equals("minecraft:item")) return;
        Item item = ForgeRegistries.ITEMS.get(Identifier.parse(entry.get("name").getAsString()));
        if (item == null) return;
        int count = 1;
        for (JsonElement f : array(entry, "functions")) {
            JsonObject function = f.getAsJsonObject();
            // Only set_count is applied, without its add flag or conditions. Other functions, pool
            // functions and bonus_rolls are not read.
            if (function.get("function").getAsString().equals("minecraft:set_count")) count = number(function.get("count"), random);
        }
        // A count above the item's max stack size stays a single stack here. Minecraft splits such
        // stacks.
        if (count > 0) loot.add(new ItemStack(item, count));
    }

    private static boolean passes(JsonObject owner, LootContext context) {
        for (JsonElement c : array(owner, "conditions"))
            if (!LootItemCondition.CODEC.parse(JsonOps.INSTANCE, c).getOrThrow().test(context)) return false;
        return true;
    }

    private static int weight(JsonObject entry) { return entry.has("weight") ? entry.get("weight").getAsInt() : 1; }

    /** A constant number, {"type":"minecraft:constant","value":n} or {"type":"minecraft:uniform","min":a,"max":b}. */
    private static int number(JsonElement value, RandomSource random) {
        if (value == null) return 1;
        if (value.isJsonPrimitive()) return (int) Math.floor(value.getAsDouble());
        JsonObject o = value.getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString() : "minecraft:uniform";
        return switch (type) {
            case "minecraft:constant" -> (int) Math.floor(o.get("value").getAsDouble());
            case "minecraft:uniform" -> {
                int min = (int) Math.floor(o.get("min").getAsDouble()), max = (int) Math.floor(o.get("max").getAsDouble());
                yield max <= min ? min : min + random.nextInt(max - min + 1);
            }
            default -> throw new IllegalArgumentException("Unsupported number provider " + type);
        };
    }

    private static JsonArray array(JsonObject owner, String key) {
        return owner.has(key) ? owner.getAsJsonArray(key) : new JsonArray();
    }
}
