// Stand-in for Forge: builds a menu from its id, the player's inventory and the server's extra data.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> {
    /**
     * Forge's version also has a two-argument create that passes null data; this stub lacks it.
     */
    T create(int id, Inventory inventory, FriendlyByteBuf data);
}
