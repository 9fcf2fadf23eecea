/*
 * Gathers the card ids a player could field, from each inventory slot and from every card stored
 * inside an album item. A LinkedHashSet removes duplicates and keeps first-seen order. The result
 * is a fresh mutable set, and BattleManager adds escrowed cards to it.
 */
package dev.zalveto.battle;

import dev.zalveto.album.AlbumInventory;
import dev.zalveto.item.CardItem;
import dev.zalveto.registry.ModContent;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class BattleOwnership {
    private BattleOwnership() { }
    public static Set<String> collect(ServerPlayer player) {
        var ids = new LinkedHashSet<String>();
        var inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            var stack = inv.getItem(i);
            add(ids, stack);
            if (stack.is(ModContent.ALBUM.get())) {
                var album = new AlbumInventory(stack, inv, false);
                for (int j = 0; j < album.getContainerSize(); j++) add(ids, album.getItem(j));
            }
        }
        return ids;
    }
    private static void add(Set<String> ids, ItemStack stack) {
        if (!stack.isEmpty() && stack.getItem() instanceof CardItem card) ids.add(card.card().id());
    }
}
