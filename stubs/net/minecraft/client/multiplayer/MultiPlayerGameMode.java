// Stand-in for Minecraft: the client's game mode; forwards the local player's actions to the one shared server side.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    private AbstractContainerMenu menu(int containerId) {
        Player player = minecraft.player;
        return player != null && player.containerMenu.containerId == containerId ? player.containerMenu : null;
    }

    public void handleInventoryButtonClick(int containerId, int id) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu != null) menu.clickMenuButton(minecraft.player, id);
    }

    public void handleInventoryMouseClick(int containerId, int slot, int button, ContainerInput input) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu != null) menu.clicked(slot, button, input, minecraft.player);
    }

    // Client-side use with the client level, then the server-side use; answers the server's result.
    public InteractionResult useItem(InteractionHand hand) {
        Player player = minecraft.player;
        player.getItemInHand(hand).getItem().use(minecraft.level, player, hand);
        return ((ServerPlayer) player).useItem(hand);
    }
}
