/*
 * Listens on the client for hand rendering and answers true whenever the open screen is one of the
 * mod's four card screens: pack opening, card inspect, album or battle. The result is computed
 * fresh on every event from the current screen, and is false when no screen is open.
 */
package dev.zalveto.client;

import dev.zalveto.client.screen.AlbumScreen;
import dev.zalveto.client.screen.BattleScreen;
import dev.zalveto.client.screen.CardInspectScreen;
import dev.zalveto.client.screen.PackOpeningScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zalveto", value = Dist.CLIENT)
public final class ClientRenderEvents {
   @SubscribeEvent
   public static boolean renderHand(RenderHandEvent event) {
      Screen screen = Minecraft.getInstance().gui.screen();
      return screen instanceof PackOpeningScreen
         || screen instanceof CardInspectScreen
         || screen instanceof AlbumScreen
         || screen instanceof BattleScreen;
   }

}
