/*
 * Adds booster items to chest loot in proportion to how likely that chest is to hold an iron
 * ingot. On each loot roll, doApply reads the precomputed probability for the queried table from
 * IronLootProfiles. It then makes two independent draws against that probability.
 */
package dev.zalveto.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.zalveto.registry.ModContent;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/** Adds at most one normal and one limited prize, each rolled against the table's iron chance. */
public final class BoosterLootModifier extends LootModifier {
    /**
     * The codec reads only the loot conditions shared by every LootModifier, because this modifier
     * has no fields of its own.
     */
    public static final MapCodec<BoosterLootModifier> CODEC = RecordCodecBuilder.mapCodec(instance ->
        codecStart(instance).apply(instance, BoosterLootModifier::new));

    public BoosterLootModifier(LootItemCondition[] conditions) { super(conditions); }

    @Override
    protected ObjectArrayList<ItemStack> doApply(LootTable table, ObjectArrayList<ItemStack> loot, LootContext context) {
        // A table with no stored profile gives 0.0, and since nextDouble() is never below 0
        // nothing is added. With a chance of 0.25, both items appear 6.25% of the time and neither
        // appears 56.25% of the time.
        double chance = IronLootProfiles.chance(context.getQueriedLootTableId());
        if (context.getRandom().nextDouble() < chance) loot.add(new ItemStack(ModContent.NORMAL.get()));
        if (context.getRandom().nextDouble() < chance) loot.add(new ItemStack(ModContent.LIMITED.get()));
        return loot;
    }

    @Override public MapCodec<? extends IGlobalLootModifier> codec() { return CODEC; }
}
