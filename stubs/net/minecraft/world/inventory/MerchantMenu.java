// Stand-in for Minecraft: the trading menu of a merchant (offers only; no payment slots).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Unlike Minecraft's MerchantMenu, this has no payment or result slots and a null menu type.
 */
public class MerchantMenu extends AbstractContainerMenu {
    public final Merchant trader;

    public MerchantMenu(int id, Inventory inventory, Merchant trader) { super(null, id); this.trader = trader; }
    public MerchantOffers getOffers() { return trader.getOffers(); }

    @Override public void removed(Player player) {
        super.removed(player);
        if (trader.getTradingPlayer() == player) trader.setTradingPlayer(null);
    }
}
