/*
 * Routes Forge server events into the battle service and the wager helpers. Each server tick
 * advances the per-server BattleManager, and logout or a player clone closes whatever viewer or
 * room that player had. Server stop ends every room, and login hands escrowed wagers back through
 * WagerEscrow.recover. Player ticks deliver pending wager cards once every 20 ticks, villagers
 * joining a level go through recovery, and right-clicks on a villager held by a live trader room
 * are cancelled.
 */
package dev.zalveto.battle;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zalveto")
public final class BattleEvents {
    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent.Post event) {
        BattleManager.get(event.server()).tick();
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) BattleManager.get(player.level().getServer()).close(player.getUUID(), "disconnected");
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent event) {
        BattleManager.stop(event.getServer());
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            WagerEscrow.get(player.level().getServer()).recover(player);
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // Clone fires with the old player object, so the room is closed by its UUID before
        // WagerInventory.clone copies wager data onto the new entity.
        if (event.getOriginal() instanceof ServerPlayer player) BattleManager.get(player.level().getServer()).close(player.getUUID(), "distance");
        WagerInventory.clone(event.getOriginal(), event.getEntity());
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent.Post event) {
        // Running only on every 20th tick of the player's own counter keeps the delivery check and
        // any save to once per second per player.
        if (event.player() instanceof ServerPlayer player && player.tickCount % 20 == 0) {
            // Save right away whenever pending wager cards were handed over.
            if (WagerInventory.deliver(player)) player.level().getServer().getPlayerList().save(player);
        }
    }

    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent event) {
        if (!event.getLevel().isClientSide() && event.getEntity() instanceof Villager villager) {
            VillagerMatchController.recover(villager);
        }
    }

    @SubscribeEvent
    public static boolean trade(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getEntity() instanceof ServerPlayer player && event.getTarget() instanceof Villager villager
                && BattleManager.get(player.level().getServer()).ownsVillager(villager.getUUID())) {
            // ownsVillager only matches rooms outside RESULT and PRIZE, so the villager becomes
            // tradeable again once its match has been decided.
            event.setCancellationResult(InteractionResult.CONSUME);
            player.sendOverlayMessage(BattleManager.msg("trader_playing"));
            return true;
        }
        return false;
    }
}
