/*
 * Makes an item for a single card definition, stacking to 64, whose registry key is the card id
 * plus "_card". Its tooltip shows the rarity in rarity colour, attack and defense, emerald value
 * and an inspect hint. Using it opens the inspect view on the client only, while both sides report
 * success.
 */
package dev.zalveto.item;

import dev.zalveto.cards.CardDefinition;
import dev.zalveto.cards.CardRarity;
import dev.zalveto.client.ClientGateway;
import dev.zalveto.registry.ModContent;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class CardItem extends Item {
    private final CardDefinition card;

    public CardItem(CardDefinition card) {
        super(new Properties().setId(ModContent.ITEMS.key(card.id() + "_card")).stacksTo(64));
        this.card = card;
    }

    public CardDefinition card() { return card; }

    @Override public boolean isFoil(ItemStack stack) {
        // The glint depends only on rarity order: EPIC and every rarity declared after it glint,
        // whatever the stack holds.
        return card.rarity().ordinal() >= CardRarity.EPIC.ordinal();
    }

    @Override public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                          Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable(card.rarity().translationKey()).withStyle(s -> s.withColor(card.rarity().color())));
        tooltip.accept(Component.translatable("tooltip.zalveto.stats", card.attack(), card.defense()).withStyle(ChatFormatting.WHITE));
        tooltip.accept(Component.translatable("tooltip.zalveto.value", card.emeraldValue()).withStyle(ChatFormatting.GREEN));
        tooltip.accept(Component.translatable("tooltip.zalveto.inspect").withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the client opens the inspect view; the server also returns SUCCESS, so the use
        // counts on both sides.
        if (level.isClientSide()) ClientGateway.inspect(card.id());
        return InteractionResult.SUCCESS;
    }
}
