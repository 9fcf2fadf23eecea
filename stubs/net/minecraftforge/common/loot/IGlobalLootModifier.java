// Stand-in for Forge: a global loot modifier, applied to every loot roll.
package net.minecraftforge.common.loot;

import com.mojang.serialization.MapCodec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface IGlobalLootModifier {
    MapCodec<? extends IGlobalLootModifier> codec();

    /** Host: changes the rolled loot. */
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
