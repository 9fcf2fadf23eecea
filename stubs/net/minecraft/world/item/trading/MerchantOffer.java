// Stand-in for Minecraft: one trade: costs, result, uses and the price adjustments (demand, special price).
package net.minecraft.world.item.trading;

import java.util.Optional;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    /**
     * Uses and demand are final here, so they never change after construction, unlike Minecraft,
     * where trading and restocking update them.
     */
    private final int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private final int demand;
    private int specialPriceDiff;

    public MerchantOffer(ItemCost costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(costA, Optional.empty(), result, 0, maxUses, xp, priceMultiplier, 0);
    }

    public MerchantOffer(ItemCost costA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier, int demand) {
        this.baseCostA = costA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
    }

    public ItemStack getResult() { return result; }
    public ItemCost getItemCostA() { return baseCostA; }
    public Optional<ItemCost> getItemCostB() { return costB; }
    public ItemStack getBaseCostA() { return baseCostA.itemStack(); }

    // The price actually asked: base + demand bonus + special price difference, within 1..max stack size.
    public ItemStack getCostA() {
        ItemStack cost = baseCostA.itemStack();
        int base = cost.getCount();
        int price = base + Math.max(0, Mth.floor(base * demand * priceMultiplier)) + specialPriceDiff;
        return cost.copyWithCount(Math.max(1, Math.min(price, cost.getMaxStackSize())));
    }

    public ItemStack getCostB() { return costB.map(ItemCost::itemStack).orElse(ItemStack.EMPTY); }
    public int getUses() { return uses; }
    public int getMaxUses() { return maxUses; }
    public int getXp() { return xp; }
    public float getPriceMultiplier() { return priceMultiplier; }
    public int getDemand() { return demand; }
    public int getSpecialPriceDiff() { return specialPriceDiff; }
    public void setSpecialPriceDiff(int diff) { specialPriceDiff = diff; }

    // Host: a price change such as a villager's discount.
    public void addToSpecialPriceDiff(int diff) { specialPriceDiff += diff; }
    public void resetSpecialPriceDiff() { specialPriceDiff = 0; }
}
