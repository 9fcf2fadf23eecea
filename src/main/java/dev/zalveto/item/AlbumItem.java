/*
 * Opens the collection album menu when the book is used, and only on the server side. It takes the
 * inventory slot that holds the book and passes it to the server-side AlbumMenu. It also sends the
 * slot as extra open-menu data, so the client learns which slot the menu is bound to. use reports
 * SUCCESS on both sides.
 */
package dev.zalveto.item;

import dev.zalveto.album.AlbumMenu;
import dev.zalveto.registry.ModContent;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class AlbumItem extends Item {
    public AlbumItem() {
        super(new Properties().setId(ModContent.ITEMS.key("collection_album")).stacksTo(1));
    }

    @Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide() && player instanceof ServerPlayer p) {
            // The slot holding the book: the selected hotbar slot, or 40 for the off hand
            int slot = hand == InteractionHand.MAIN_HAND ? p.getInventory().getSelectedSlot() : 40;
            // The var-int written here goes with the open-menu packet, so the reader of that data
            // must read exactly one var-int slot in the same order.
            p.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new AlbumMenu(id, inventory, slot),
                    Component.translatable("item.zalveto.collection_album")), data -> data.writeVarInt(slot));
        }
        return InteractionResult.SUCCESS;
    }
}
