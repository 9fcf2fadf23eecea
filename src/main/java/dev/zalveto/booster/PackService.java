/*
 * Opens the booster pack a server player holds. It checks the stack and ensures the reward inbox
 * can take a full pack, then draws the cards. It consumes the pack outside instant-build mode,
 * queues the cards in the inbox and tries to move them into the inventory at once. It then sets
 * the cooldown, saves the player, sends the drawn ids to the client, and returns false if nothing
 * was opened.
 */
package dev.zalveto.booster;

import dev.zalveto.cards.CardCatalog;
import dev.zalveto.cards.CardDefinition;
import dev.zalveto.item.BoosterPackItem;
import dev.zalveto.network.ModNetwork;
import dev.zalveto.network.OpenPackPacket;
import dev.zalveto.registry.ModContent;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

public final class PackService {
    private PackService() {}

    public static boolean open(ServerPlayer player, InteractionHand hand, boolean limited) {
        ItemStack stack = player.getItemInHand(hand);
        // The item's limited flag must match the request, so a normal-pack request cannot open a
        // limited pack.
        if (!(stack.getItem() instanceof BoosterPackItem pack) || pack.limited() != limited || stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return false;
        // With 246 queued, 246 + 5 = 251 exceeds 250 and the pack is refused; with 245 the inbox
        // fills to exactly 250.
        if (RewardInbox.size(player) + PackGenerator.PACK_SIZE > RewardInbox.CAPACITY) {
            player.sendOverlayMessage(Component.translatable("message.zalveto.inbox_full")); return false;
        }
        List<CardDefinition> cards = PackGenerator.draw(limited, CardCatalog.all(), player.getRandom()::nextInt);
        if (!player.getAbilities().instabuild) stack.shrink(1);
        RewardInbox.enqueue(player, cards);
        // Keep the held pack's slot free when opening from the main hand
        RewardInbox.deliver(player, hand == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedSlot() : -1);
        // Both pack kinds share a 40-tick cooldown, so opening either blocks both.
        player.getCooldowns().addCooldown(ModContent.NORMAL.getId(), 40);
        player.getCooldowns().addCooldown(ModContent.LIMITED.getId(), 40);
        // Saving right away persists the used pack and the queued cards together.
        player.level().getServer().getPlayerList().save(player);
        ModNetwork.CHANNEL.send(new OpenPackPacket(limited, cards.stream().map(CardDefinition::id).toList()), PacketDistributor.PLAYER.with(player));
        // Anything still queued did not fit the inventory and will be retried later.
        if (RewardInbox.size(player) > 0) player.sendSystemMessage(Component.translatable("message.zalveto.overflow"));
        return true;
    }
}
