/*
 * Backs both booster pack items: the limited flag chooses the registry id at construction. When a
 * server player uses the pack, that player, the hand and the flag go to PackService.open. On the
 * client nothing happens, but use still reports SUCCESS.
 */
package dev.zalveto.item;

import dev.zalveto.booster.PackService;
import dev.zalveto.registry.ModContent;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class BoosterPackItem extends Item {
    private final boolean limited;

    public BoosterPackItem(boolean limited) {
        super(new Properties().setId(ModContent.ITEMS.key(limited ? "limited_booster_pack" : "normal_booster_pack")));
        this.limited = limited;
    }

    public boolean limited() { return limited; }

    @Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide() && player instanceof ServerPlayer p) PackService.open(p, hand, limited);
        return InteractionResult.SUCCESS;
    }
}
