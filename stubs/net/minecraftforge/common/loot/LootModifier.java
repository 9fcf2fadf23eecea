// Stand-in for Forge: a loot modifier with conditions; doApply runs only when every condition passes.
package net.minecraftforge.common.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    /**
     * A missing conditions field decodes as no conditions in this stub, whereas Forge requires the
     * field.
     */
    private static final MapCodec<LootItemCondition[]> CONDITIONS = LootItemCondition.CODEC.listOf()
            .<LootItemCondition[]>xmap(list -> list.toArray(new LootItemCondition[0]), List::of)
            .optionalFieldOf("conditions", new LootItemCondition[0]);

    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) { this.conditions = conditions; }

    protected static <T extends LootModifier> RecordCodecBuilder.P1<T, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return instance.group(CONDITIONS.forGetter(modifier -> modifier.conditions));
    }

    protected abstract ObjectArrayList<ItemStack> doApply(LootTable table, ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition condition : conditions) if (!condition.test(context)) return generatedLoot;
        return doApply(context.getLootTable(), generatedLoot, context);
    }
}
