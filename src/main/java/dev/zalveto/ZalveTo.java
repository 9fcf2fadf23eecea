/*
 * Mod entry point that wires content and event handlers when the loader builds the mod. The
 * constructor registers registry content on the mod bus group and sets up networking. It then
 * attaches static handlers to game event buses: reward inbox handlers for player tick, login and
 * clone, card trade handlers for entity interaction, living tick and container opening, and the
 * iron loot profile reload listener.
 */
package dev.zalveto;

import dev.zalveto.booster.RewardInbox;
import dev.zalveto.loot.IronLootProfiles;
import dev.zalveto.network.ModNetwork;
import dev.zalveto.registry.ModContent;
import dev.zalveto.villager.CardTrades;

import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(ZalveTo.MOD_ID)
public final class ZalveTo {
    public static final String MOD_ID = "zalveto";

    public ZalveTo(FMLJavaModLoadingContext context) {
        BusGroup modBus = context.getModBusGroup();
        ModContent.register(modBus);
        ModNetwork.register();
        TickEvent.PlayerTickEvent.Post.BUS.addListener(RewardInbox::tick);
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(RewardInbox::login);
        PlayerEvent.Clone.BUS.addListener(RewardInbox::clone);
        PlayerInteractEvent.EntityInteractSpecific.BUS.addListener(CardTrades::interact);
        LivingEvent.LivingTickEvent.BUS.addListener(CardTrades::tick);
        PlayerContainerEvent.Open.BUS.addListener(CardTrades::onTradeMenuOpen);
        AddReloadListenerEvent.BUS.addListener(IronLootProfiles::addReloadListener);
    }
}
