/*
 * During client setup, binds the album menu type to its screen and replaces the gateway's no-op
 * callbacks with ones that open the pack, inspect and battle screens on the client.
 */
package dev.zalveto.client;

import dev.zalveto.cards.CardCatalog;
import dev.zalveto.client.screen.AlbumScreen;
import dev.zalveto.client.screen.BattleScreen;
import dev.zalveto.client.screen.CardInspectScreen;
import dev.zalveto.client.screen.PackOpeningScreen;
import dev.zalveto.registry.ModContent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "zalveto", value = Dist.CLIENT)
public final class ClientSetup {
   @SubscribeEvent
   public static void setup(FMLClientSetupEvent event) {
      // Deferred with enqueueWork so that screen registration and the handler swaps run on the
      // main thread instead of the parallel setup thread.
      event.enqueueWork(() -> {
         MenuScreens.register(ModContent.ALBUM_MENU.get(), (menu, inventory, title) -> new AlbumScreen(menu, inventory, title));
         ClientGateway.packHandler = (limited, cards) -> Minecraft.getInstance().gui.setScreen(new PackOpeningScreen(limited, cards));
         // The card is looked up by id each time the handler runs, not once at setup.
         ClientGateway.inspectHandler = id -> Minecraft.getInstance().gui.setScreen(new CardInspectScreen(CardCatalog.get(id)));
         ClientGateway.battleHandler = BattleScreen::receive;
      });
   }
}
