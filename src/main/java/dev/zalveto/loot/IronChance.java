/*
 * Computes, from raw loot-table JSON, the probability that at least one iron ingot drops. Each
 * pool's chance is found by poolChance, which uses rolls and number to read constant values.
 * fromTable multiplies the per-pool miss chances. Any shape it cannot evaluate exactly makes that
 * pool contribute zero.
 */
package dev.zalveto.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Closed form for exact constant number providers and constant rolls bounded by 1024. */
public final class IronChance {
    private IronChance() {}

    /**
     * Pools are treated as independent: with pool chances 0.5 and 0.2, noIron is 0.5 × 0.8 = 0.4,
     * so the table's result is 0.6. A missing or non-array "pools" gives 0.0.
     */
    public static double fromTable(JsonObject table) {
        if (table == null || !table.has("pools") || !table.get("pools").isJsonArray()) return 0.0;
        double noIron = 1.0;
        for (JsonElement poolElement : table.getAsJsonArray("pools")) {
            if (!poolElement.isJsonObject()) continue;
            try {
                // A pool that throws, for example an entry that is not a JSON object or a
                // condition without a type, is skipped and leaves noIron unchanged.
                noIron *= 1.0 - poolChance(poolElement.getAsJsonObject());
            } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException | NullPointerException ignored) {
                // Unsupported providers never produce credit.
            }
        }
        return Math.max(0.0, Math.min(1.0, 1.0 - noIron));
    }

    /**
     * Accepts only a finite JSON number literal and throws IllegalArgumentException for anything
     * else, including a provider object. Callers rely on that exception to reject the pool.
     */
    private static double number(JsonElement value) {
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("Non-constant number");
        double n = value.getAsDouble();
        if (!Double.isFinite(n)) throw new IllegalArgumentException("Non-finite number");
        return n;
    }

    /**
     * Accepts either a bare number or a {"type":"minecraft:constant"} object and unwraps its
     * "value". The result must be a whole number from 0 to 1024, so 3.0 gives 3 while 2.5 or 2000
     * throws.
     */
    private static int rolls(JsonElement value) {
        if (value != null && value.isJsonObject()) {
            JsonObject object = value.getAsJsonObject();
            if (!object.has("type") || !object.get("type").getAsString().equals("minecraft:constant"))
                throw new IllegalArgumentException("Dynamic rolls");
            value = object.get("value");
        }
        double n = number(value);
        if (n < 0.0 || n > 1024.0 || n != Math.floor(n)) throw new IllegalArgumentException("Unsupported roll range");
        return (int) n;
    }

    /**
     * Returns P(at least one iron ingot) for one pool, or 0.0 whenever an entry type, weight,
     * quality, roll provider or condition falls outside the supported forms.
     */
    private static double poolChance(JsonObject pool) {
        if (!pool.has("entries") || !pool.get("entries").isJsonArray()) return 0.0;
        // Nonzero bonus rolls would make the roll count depend on luck, so such pools get no
        // credit.
        if (pool.has("bonus_rolls") && rolls(pool.get("bonus_rolls")) != 0) return 0.0;
        double total = 0.0, iron = 0.0;
        boolean unsupported = false;
        for (JsonElement element : pool.getAsJsonArray("entries")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has("children") || entry.has("conditions") || entry.has("condition")) { unsupported = true; break; }
            String entryType = entry.has("type") ? entry.get("type").getAsString() : "minecraft:item";
            // Any entry type other than item or empty, such as a tag or a nested table, drops the
            // whole pool to zero rather than only skipping that entry.
            if (!entryType.equals("minecraft:item") && !entryType.equals("minecraft:empty")) return 0.0;
            if (entry.has("quality") && number(entry.get("quality")) != 0.0) return 0.0;
            double weight = entry.has("weight") ? number(entry.get("weight")) : 1.0;
            if (weight < 0.0) return 0.0;
            total += weight;
            // Empty entries and other items add weight only to total, which lowers the per-roll
            // iron share.
            if (entryType.equals("minecraft:item") && entry.has("name")
                    && entry.get("name").getAsString().equals("minecraft:iron_ingot")) iron += weight;
        }
        if (unsupported || total <= 0.0 || iron <= 0.0 || !Double.isFinite(total)) return 0.0;
        // The per-roll chance is the weight share: iron weight 1 out of total 4 gives 0.25.
        double chance = iron / total;
        JsonElement rolls = pool.get("rolls");
        if (rolls == null) return 0.0;
        final int max;
        final int min;
        if (rolls.isJsonPrimitive()) {
            min = max = rolls(rolls);
        } else {
            JsonObject range = rolls.getAsJsonObject();
            // A rolls object without "type" is read as uniform, so it must carry constant "min"
            // and "max".
            String type = range.has("type") ? range.get("type").getAsString() : "minecraft:uniform";
            if (type.equals("minecraft:constant")) {
                min = max = rolls(range.get("value"));
            } else if (type.equals("minecraft:uniform")) {
                min = rolls(range.get("min"));
                max = rolls(range.get("max"));
            } else return 0.0;
        }
        if (max < min) return 0.0;
        double miss = 0.0;
        // The miss chance is averaged over each equally likely roll count. For chance 0.25 and
        // rolls 1 to 2, miss = (0.75 + 0.5625) / 2 = 0.65625, so the pool hit chance is 0.34375.
        for (int n = min; n <= max; n++) miss += Math.pow(1.0 - chance, n) / (max - min + 1);
        double active = 1.0;
        // Both the singular "condition" and the "conditions" array are read, and only
        // random_chance conditions are allowed. Each probability multiplies the activation chance,
        // so a 0.5 condition turns 0.34375 into 0.171875.
        if (pool.has("condition")) {
            JsonObject condition = pool.getAsJsonObject("condition");
            if (!condition.get("type").getAsString().equals("minecraft:random_chance")) return 0.0;
            active = number(condition.get("chance"));
            if (active < 0.0 || active > 1.0) return 0.0;
        }
        if (pool.has("conditions")) {
            for (JsonElement c : pool.getAsJsonArray("conditions")) {
                JsonObject condition = c.getAsJsonObject();
                if (!condition.get("condition").getAsString().equals("minecraft:random_chance")) return 0.0;
                double probability = number(condition.get("chance"));
                if (probability < 0.0 || probability > 1.0) return 0.0;
                active *= probability;
            }
        }
        return active * (1.0 - miss);
    }
}
