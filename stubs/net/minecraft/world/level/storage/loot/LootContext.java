// Stand-in for Minecraft: what a loot roll knows (the table being rolled and the random source).
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final Identifier table;
    private final RandomSource random;
    private final LootTable lootTable;

    public LootContext(Identifier table, RandomSource random, LootTable lootTable) {
        this.table = table;
        this.random = random;
        this.lootTable = lootTable;
    }

    public Identifier getQueriedLootTableId() { return table; }
    public RandomSource getRandom() { return random; }
    /** Host: the table being rolled. */
    public LootTable getLootTable() { return lootTable; }
}
