/*
 * Gives card-trader villagers their offers on demand rather than from a trade table. The interact
 * and tick handlers call ensureOffers, which adds two offers for each villager level not yet
 * generated and records the last generated level in the villager's persistent data. Each level
 * draws cards of a rarity matching that level, and levels 1 and 5 also sell a booster pack. When a
 * trade menu opens, each offer passes through migrateLegacyOffer, which rewrites older shapes of
 * pack and card offers, and then through applyPriceFloor, which keeps discounts from dropping
 * emerald prices below a per-item minimum.
 */
package dev.zalveto.villager;

import dev.zalveto.cards.CardCatalog;
import dev.zalveto.cards.CardDefinition;
import dev.zalveto.cards.CardRarity;
import dev.zalveto.item.CardItem;
import dev.zalveto.registry.ModContent;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public final class CardTrades {
    /**
     * Persistent-data key holding the highest villager level whose offers were already added.
     */
    private static final String GENERATED_LEVEL = "BoosterTradesLevel";

    private CardTrades() {
    }

    /**
     * Emeralds paid to the player for one card, equal to the card's catalog value.
     */
    public static int buyback(CardDefinition card) {
        return card.emeraldValue();
    }

    public static int salePrice(CardDefinition card) {
        // Mythic cards always cost 64; other cards cost one more than their value, capped at a
        // stack. For example, a value of 10 costs 11 and a value of 70 costs 64.
        return card.rarity() == CardRarity.MYTHIC ? 64 : Math.min(64, card.emeraldValue() + 1);
    }

    private static boolean trader(Villager villager) {
        // Compares the profession in the villager's data with the registered card trader.
        return villager.getVillagerData().profession().value() == ModContent.TRADER.get();
    }

    public static void interact(PlayerInteractEvent.EntityInteractSpecific event) {
        // Only the server builds offers, and only for card traders, so right-clicking a trader
        // fills in any missing levels.
        if (event.getEntity().level().isClientSide() || !(event.getTarget() instanceof Villager villager) || !trader(villager)) {
            return;
        }
        ensureOffers(villager);
    }

    public static void tick(LivingEvent.LivingTickEvent event) {
        // Fires for every living entity, so it keeps only server-side villagers and checks each of
        // them every tenth tick.
        if (!(event.getEntity() instanceof Villager villager) || villager.level().isClientSide() || villager.tickCount % 10 != 0) {
            return;
        }
        if (!trader(villager)) {
            // A villager that is not a trader loses its counter, so if it later becomes one,
            // ensureOffers falls back to half its offer count.
            villager.getPersistentData().remove(GENERATED_LEVEL);
            return;
        }
        ensureOffers(villager);
    }

    // Adds two offers for every villager level that has not been generated yet.
    public static void ensureOffers(Villager villager) {
        // Babies and non-traders get no offers.
        if (villager.isBaby() || !trader(villager)) {
            return;
        }
        MerchantOffers offers = villager.getOffers();
        CompoundTag data = villager.getPersistentData();
        // Each generated level adds two offers, so half the offer count caps the stored level. For
        // example, a stored 3 with only 4 offers gives 2, and level 3 is rebuilt. Without a stored
        // value, the half count is used.
        int done = Math.min(data.getIntOr(GENERATED_LEVEL, offers.size() / 2), offers.size() / 2);
        int target = villager.getVillagerData().level();
        boolean changed = false;
        // Covers every level from the one after done up to the current level, so a villager that
        // jumped two levels gets offers for both.
        for (int level = done + 1; level <= target; level++) {
            RandomSource random = villager.getRandom();
            // Level n draws from the nth rarity constant.
            CardRarity rarity = CardRarity.values()[level - 1];
            if (level == 1) {
                // Level 1 sells a normal pack for 20 to 29 emeralds (8 uses, 4 xp) and adds one
                // card offer whose direction is a coin flip.
                offers.add(new MerchantOffer(
                        new ItemCost(Items.EMERALD, 20 + random.nextInt(10)),
                        new ItemStack(ModContent.NORMAL.get()),
                        8,
                        4,
                        0.05f
                ));
                offers.add(single(rarity, random.nextBoolean(), random));
            } else if (level == 5) {
                // Level 5 sells a limited pack for 37 to 61 emeralds, with 3 uses and 30 xp.
                offers.add(new MerchantOffer(
                        new ItemCost(Items.EMERALD, 37 + random.nextInt(25)),
                        new ItemStack(ModContent.LIMITED.get()),
                        3,
                        30,
                        0.05f
                ));
                offers.add(single(rarity, random.nextBoolean(), random));
            } else {
                // Other levels get one sell offer and one buy offer of that rarity.
                offers.add(single(rarity, true, random));
                offers.add(single(rarity, false, random));
            }
            // Saved inside the loop, so the counter names the last level whose two offers were
            // added.
            data.putInt(GENERATED_LEVEL, level);
            changed = true;
        }
        // Only when offers were added and the villager's trading player has a merchant menu open:
        // prices are floored first, then the full list is resent so the open screen shows the new
        // offers.
        if (changed && villager.getTradingPlayer() instanceof ServerPlayer player && player.containerMenu instanceof MerchantMenu) {
            offers.forEach(CardTrades::applyPriceFloor);
            player.sendMerchantOffers(
                    player.containerMenu.containerId,
                    offers,
                    target,
                    villager.getVillagerXp(),
                    villager.showProgressBar(),
                    villager.canRestock()
            );
        }
    }

    private static MerchantOffer single(CardRarity rarity, boolean sells, RandomSource random) {
        // Legendary draws also include mythic cards; the pool must not be empty, since nextInt
        // needs a positive bound.
        List<CardDefinition> choices = CardCatalog.all().stream()
                .filter(card -> card.rarity() == rarity || (rarity == CardRarity.LEGENDARY && card.rarity() == CardRarity.MYTHIC))
                .toList();
        CardDefinition card = choices.get(random.nextInt(choices.size()));
        // Xp follows the requested rarity, so a mythic card drawn at legendary still gives
        // legendary xp. For example, the third rarity gives 15 xp when selling and 12 when buying.
        int level = rarity.ordinal() + 1;
        if (sells) {
            return new MerchantOffer(
                    new ItemCost(Items.EMERALD, salePrice(card)),
                    new ItemStack(ModContent.CARDS.get(card.id()).get()),
                    4,
                    level * 5,
                    0.05f
            );
        }
        // Buy-back offer: the player hands over the card for buyback emeralds, with 6 uses; the
        // zero multiplier means demand never raises the card cost.
        return new MerchantOffer(
                new ItemCost(ModContent.CARDS.get(card.id()).get()),
                new ItemStack(Items.EMERALD, buyback(card)),
                6,
                level * 4,
                0.0f
        );
    }

    public static void onTradeMenuOpen(PlayerContainerEvent.Open event) {
        if (event.getEntity().level().isClientSide() || !(event.getContainer() instanceof MerchantMenu menu)) {
            return;
        }
        // Only menus backed by a card-trader villager are touched.
        if (!(menu.trader instanceof Villager villager) || !trader(villager)) {
            return;
        }
        MerchantOffers offers = menu.getOffers();
        for (int i = 0; i < offers.size(); i++) {
            // Each offer is replaced in the menu's own list and then floored; pack prices are
            // rerolled with the player's random source.
            MerchantOffer offer = migrateLegacyOffer(offers.get(i), event.getEntity().getRandom());
            offers.set(i, offer);
            applyPriceFloor(offer);
        }
    }

    public static MerchantOffer migrateLegacyOffer(MerchantOffer offer, RandomSource random) {
        // Only plain MerchantOffer instances are rewritten; instances of subclasses are returned
        // unchanged.
        if (offer.getClass() != MerchantOffer.class) {
            return offer;
        }
        ItemStack result = offer.getResult();
        ItemCost input = offer.getItemCostA();
        Optional<ItemCost> inputB = offer.getItemCostB();
        boolean changed = false;

        // A card buy-back whose emerald payout differs from buyback gets the current amount; for
        // example, a payout of 3 for a card now worth 5 becomes 5.
        if (offer.getBaseCostA().getItem() instanceof CardItem card
                && result.is(Items.EMERALD)
                && inputB.isEmpty()
                && result.getCount() != buyback(card.card())) {
            result = result.copyWithCount(buyback(card.card()));
            changed = true;
        }
        // Emerald sales that also ask a second emerald cost are collapsed to one emerald cost,
        // rerolled for packs or set to salePrice for cards. A positive minimumPrice means the
        // result is a pack or a CardItem, which the cast depends on.
        if (offer.getBaseCostA().is(Items.EMERALD) && offer.getCostB().is(Items.EMERALD) && minimumPrice(offer) > 0) {
            int price = result.is(ModContent.NORMAL.get())
                    ? 20 + random.nextInt(10)
                    : result.is(ModContent.LIMITED.get())
                            ? 37 + random.nextInt(25)
                            : salePrice(((CardItem) result.getItem()).card());
            input = new ItemCost(Items.EMERALD, price);
            inputB = Optional.empty();
            changed = true;
        }
        if (!changed) {
            return offer;
        }
        // Rebuilt rather than edited in place; uses, limits, xp, multiplier, demand and the
        // special price difference all carry over.
        MerchantOffer replacement = new MerchantOffer(
                input,
                inputB,
                result.copy(),
                offer.getUses(),
                offer.getMaxUses(),
                offer.getXp(),
                offer.getPriceMultiplier(),
                offer.getDemand()
        );
        replacement.setSpecialPriceDiff(offer.getSpecialPriceDiff());
        return replacement;
    }

    /**
     * Minimum emerald price for each result: 20 for normal packs, 37 for limited packs and
     * salePrice for cards. It returns 0 for any other result or a non-emerald cost, which turns
     * the floor off.
     */
    private static int minimumPrice(MerchantOffer offer) {
        if (!offer.getBaseCostA().is(Items.EMERALD)) {
            return 0;
        }
        if (offer.getResult().is(ModContent.NORMAL.get())) {
            return 20;
        }
        if (offer.getResult().is(ModContent.LIMITED.get())) {
            return 37;
        }
        return offer.getResult().getItem() instanceof CardItem card ? salePrice(card.card()) : 0;
    }

    // Raises the special price difference so discounts cannot push the cost below the minimum price.
    public static void applyPriceFloor(MerchantOffer offer) {
        if (offer.getClass() != MerchantOffer.class) {
            return;
        }
        int floor = minimumPrice(offer);
        // Nothing to do when the floor is off or the adjusted cost already reaches it.
        if (floor == 0 || offer.getCostA().getCount() >= floor) {
            return;
        }
        int base = offer.getBaseCostA().getCount();
        // Recomputes the demand surcharge that getCostA adds to the base count, clamped at zero.
        int demand = Math.max(
                0,
                Mth.floor(base * offer.getDemand() * offer.getPriceMultiplier())
        );
        // Replaces any earlier difference so that base plus surcharge plus difference equals the
        // floor. For example, base 20, demand 10 and multiplier 0.05 give a surcharge of 10, so
        // the difference becomes -10 and the cost becomes 20.
        offer.setSpecialPriceDiff(floor - base - demand);
    }
}
