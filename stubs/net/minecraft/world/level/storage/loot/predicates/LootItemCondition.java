// Stand-in for Minecraft: a loot condition; the stand-in knows minecraft:random_chance.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition {
    boolean test(LootContext context);

    /** {"condition":"minecraft:random_chance","chance":x}: passes with probability x. */
    record RandomChance(float chance) implements LootItemCondition {
        @Override public boolean test(LootContext context) { return context.getRandom().nextFloat() < chance; }
    }

    Codec<LootItemCondition> CODEC = new Codec<LootItemCondition>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LootItemCondition value) {
            if (!(value instanceof RandomChance r)) return DataResult.error(() -> "Cannot encode loot condition " + value);
            return DataResult.success(ops.createMap(Map.of("condition", ops.createString("minecraft:random_chance"),
                    "chance", ops.createNumeric(r.chance()))));
        }

        @Override
        public <T> DataResult<LootItemCondition> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T type = map.get("condition");
                if (type == null) return DataResult.error(() -> "Loot condition without \"condition\"");
                return ops.getStringValue(type).flatMap(name -> {
                    if (!name.equals("minecraft:random_chance") && !name.equals("random_chance"))
                        return DataResult.error(() -> "Unsupported loot condition " + name);
                    T chance = map.get("chance");
                    if (chance == null) return DataResult.error(() -> "random_chance without \"chance\"");
                    // chance must be a plain number here. Minecraft also accepts a number provider
                    // object for it.
                    return ops.getNumberValue(chance).map(n -> new RandomChance(n.floatValue()));
                });
            });
        }
    };
}
