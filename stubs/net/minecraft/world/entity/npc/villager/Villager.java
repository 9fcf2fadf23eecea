// Stand-in for Minecraft: a villager (data, brain memories, offers, trading; walks to its navigation target, no other AI).
package net.minecraft.world.entity.npc.villager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class Villager extends Entity implements Merchant {
    private VillagerData villagerData = new VillagerData(ForgeRegistries.VILLAGER_PROFESSIONS.wrap(VillagerProfession.NONE), 1);
    private final Brain brain = new Brain();
    private final PathNavigation navigation = new PathNavigation(this);
    private final MerchantOffers offers = new MerchantOffers();
    private Player tradingPlayer;
    private boolean noAi, sleeping, baby;
    private float yHeadRot, yBodyRot;
    /** Host: price cut applied to every offer while a player trades (like a good reputation). */
    public int discount;

    public Villager(Level level) { super(level); }

    public VillagerData getVillagerData() { return villagerData; }
    public void setVillagerData(VillagerData data) { villagerData = data; }
    public Brain getBrain() { return brain; }
    public PathNavigation getNavigation() { return navigation; }

    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isSleeping() { return sleeping; }
    public void stopSleeping() { sleeping = false; }
    public boolean isBaby() { return baby; }
    public void setBaby(boolean baby) { this.baby = baby; }

    public void setYHeadRot(float rot) { yHeadRot = rot; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }

    @Override public MerchantOffers getOffers() { return offers; }
    @Override public Player getTradingPlayer() { return tradingPlayer; }

    /** Clearing the trading player ends the trade: the special prices go back to normal. */
    @Override public void setTradingPlayer(Player player) {
        if (player == null && tradingPlayer != null) offers.forEach(MerchantOffer::resetSpecialPriceDiff);
        tradingPlayer = player;
    }

    /**
     * Fixed at 0 in this stub, where Minecraft's villager returns the trade experience it has
     * gathered.
     */
    public int getVillagerXp() { return 0; }
    public boolean showProgressBar() { return true; }
    public boolean canRestock() { return true; }

    /** Host: a right click by a player: starts trading in a MerchantMenu when the villager has offers and is free. */
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        releaseStaleTrader();
        if (!isAlive() || baby || sleeping || offers.isEmpty() || tradingPlayer != null || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.PASS;
        }
        setTradingPlayer(player);
        // Minecraft derives the special prices from the player's reputation and effects; this stub
        // applies the host-set discount field to every offer instead.
        for (MerchantOffer offer : offers) offer.addToSpecialPriceDiff(-discount);
        Component title = villagerData.profession().value().name();
        sp.openMenu(new SimpleMenuProvider((id, inventory, p) -> new MerchantMenu(id, inventory, this), title), null);
        sp.sendMerchantOffers(sp.containerMenu.containerId, offers, villagerData.level(), getVillagerXp(), showProgressBar(), canRestock());
        return InteractionResult.SUCCESS;
    }

    private void releaseStaleTrader() {
        if (tradingPlayer != null && !(tradingPlayer.containerMenu instanceof MerchantMenu m && m.trader == this)) setTradingPlayer(null);
    }

    /** Ticks: unless noAi, walks toward the navigation target; then posts LivingTickEvent. */
    @Override
    public void tick() {
        super.tick();
        releaseStaleTrader();
        // No brain or goal AI runs in this stub, unlike Minecraft's villager; the only movement is
        // the straight-line navigation step.
        if (!noAi) navigation.tick();
        LivingEvent.LivingTickEvent.BUS.post(new LivingEvent.LivingTickEvent(this));
    }

    @Override public String toString() { return "Villager[" + getUUID() + "]"; }
}
