// The start: does the host's part, loading the mod into the stand-in and opening a booster pack as a player would.
package example;

import dev.zalveto.item.CardItem;
import dev.zalveto.registry.ModContent;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

public final class Example {
    public static void main(String[] args) throws Exception {
        ModLoader.load();
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("zalveto-world"));
        var player = server.addPlayer("Alex");
        var inventory = player.getInventory();
        inventory.setItem(0, new ItemStack(ModContent.SHOP_ITEM.get()));
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockPos(2, 64, 0));
        System.out.println("Booster shop at 2 64 0: " + player.level().getBlockState(new BlockPos(2, 64, 0)).is(ModContent.SHOP.get()));
        inventory.setItem(0, new ItemStack(ModContent.NORMAL.get()));
        Minecraft.getInstance().gameMode.useItem(InteractionHand.MAIN_HAND);
        System.out.println("Pack left in hand: " + player.getItemInHand(InteractionHand.MAIN_HAND));
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.getItem() instanceof CardItem) System.out.println("Slot " + slot + ": " + stack.getHoverName().getString());
        }
        System.out.println("Screen: " + Minecraft.getInstance().gui.screen().getClass().getSimpleName());
    }
}
