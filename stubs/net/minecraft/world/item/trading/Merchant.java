// Stand-in for Minecraft: something that trades with a player (villagers).
package net.minecraft.world.item.trading;

import net.minecraft.world.entity.player.Player;

public interface Merchant {
    MerchantOffers getOffers();
    void setTradingPlayer(Player player);
    Player getTradingPlayer();
}
