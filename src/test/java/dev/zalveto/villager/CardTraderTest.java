package dev.zalveto.villager;

import static dev.zalveto.network.BattleActionPacket.Action.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import dev.zalveto.battle.*;
import dev.zalveto.cards.*;
import dev.zalveto.client.screen.BattleScreen;
import dev.zalveto.item.CardItem;
import dev.zalveto.network.*;
import dev.zalveto.registry.ModContent;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.villager.*;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.*;
import net.minecraft.world.item.trading.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class CardTraderTest {
    /**
     * Job site given to most traders. The battle test expects the trader to stand near (5.5, 64,
     * 0.5), facing west.
     */
    static final BlockPos SHOP = new BlockPos(3, 64, 0);
    static final String MARK = "BoosterTradesLevel";
    final Minecraft mc = Minecraft.getInstance();
    @TempDir Path dir;
    MinecraftServer server;
    ServerPlayer alex;

    @BeforeEach
    void shop() {
        server = new MinecraftServer(dir);
        alex = server.addPlayer("Alex");
        alex.getInventory().setItem(0, new ItemStack(ModContent.SHOP_ITEM.get()));
        // Uses the shop item on SHOP before every test. Later tests use it again to open the shop
        // screen.
        alex.useItemOn(MAIN_HAND, SHOP);
    }

    Villager trader(double x, double z, BlockPos site, int level) {
        var v = new Villager(server.overworld());
        // The profession registry entry is wrapped as a holder for VillagerData; level runs 1 to
        // 5.
        v.setVillagerData(new VillagerData(ForgeRegistries.VILLAGER_PROFESSIONS.wrap(ModContent.TRADER.get()), level));
        v.getBrain().setMemory(MemoryModuleType.JOB_SITE, GlobalPos.of(Level.OVERWORLD, site));
        v.setPos(x, 64, z);
        server.overworld().addFreshEntity(v);
        return v;
    }

    /**
     * Throws ClassCastException unless a BattleScreen is open, so call it only once the battle
     * screen is showing.
     */
    BattleView view() { return ((BattleScreen) mc.gui.screen()).state(); }

    void send(BattleActionPacket.Action action, int round, int index, List<String> cards) {
        // The token is read from the current view before sending, and the single tick lets the
        // server handle the packet before the next view() read.
        ModNetwork.CHANNEL.send(new BattleActionPacket(view().token(), action, round, index, cards), PacketDistributor.SERVER.noArg());
        server.tick(1);
    }

    void clickTrader() {
        // A frame is rendered first so the screen has drawn its widgets before the click, which
        // lands at the horizontal centre of the 960-wide frame.
        mc.render(0, 0);
        mc.click(480, 283, 0);
        server.tick(1);
    }

    static int power(BattleView s, int i) {
        var card = CardCatalog.get(s.hand().get(i));
        // A card already used (its bit set in used) scores -1 so it is never picked. For example,
        // used = 0b101 gives (5 >> 2) & 1 = 1 for index 2.
        return (s.used() >> i & 1) == 1 ? -1 : s.attack() ? card.attack() : card.defense();
    }

    static CardDefinition card(MerchantOffer o) {
        // Sale offers give the card as their result, and buy offers take it as cost A. An offer
        // with neither fails the cast.
        return ((CardItem) (o.getResult().getItem() instanceof CardItem ? o.getResult() : o.getBaseCostA()).getItem()).card();
    }

    static boolean locked(Villager v) { return v.getPersistentData().getBooleanOr(VillagerMatchController.LOCK, false); }

    static String text(String key) { return Component.translatable("battle.zalveto." + key).getString(); }

    @Test
    void playerBeatsTheTraderAtTheShopAndWinsItsStake() {
        var v = trader(10.5, 7.5, SHOP, 1);
        var inv = alex.getInventory();
        var deck = List.of("star_phoenix", "ash_witch", "moss_sprite", "pebble_golem", "reed_archer");
        // Slots 1 to 5 hold the deck, and slot 0 still holds the shop item used on SHOP next.
        for (int i = 0; i < 5; i++) inv.setItem(i + 1, new ItemStack(ModContent.CARDS.get(deck.get(i)).get()));
        alex.useItemOn(MAIN_HAND, SHOP);
        server.tick(1);
        clickTrader();
        assertEquals("WAGER", view().phase());
        // Picks the wager option at index 4 before any match.
        send(WAGER, 1, 4, List.of());
        for (int match = 0; ; match++) {
            // Slot 8 is set to 4 emeralds before each match, so every match starts with the same
            // stock whatever the last one took.
            inv.setItem(8, new ItemStack(Items.EMERALD, 4));
            // Accepting must quote the wager's current revision, which is read fresh from the
            // view.
            send(ACCEPT, view().wager().revision(), -1, List.of());
            send(DECK, 1, -1, deck);
            if (match == 0) {
                assertEquals("APPROACH", view().phase());
                assertFalse(v.isNoAi());
                while (view().phase().equals("APPROACH")) server.tick(1);
                assertTrue(v.isNoAi());
                assertTrue(v.position().distanceToSqr(new Vec3(5.5, 64, 0.5)) < 0.64);
                assertEquals(Direction.WEST, v.getDirection());
            }
            while (!view().phase().equals("RESULT")) {
                var s = view();
                int best = 0;
                // Greedy play: at each SELECT the highest power among unused cards is chosen, and
                // between choices the server just ticks.
                for (int i = 1; i < 5; i++) if (power(s, i) > power(s, best)) best = i;
                if (s.phase().equals("SELECT") && !s.chosen()) send(PICK, s.round(), best, List.of());
                else server.tick(1);
            }
            assertTrue(v.sounds().contains(SoundEvents.VILLAGER_YES));
            if (view().ownScore() == 3) break;
            // Before Alex reaches 3 the trader has sent no entity events, and at most 10 matches
            // are allowed before the test fails.
            assertTrue(v.entityEvents().isEmpty() && match < 9);
            send(REMATCH, view().round(), -1, List.of());
        }
        // After the winning match the trader has sent exactly one entity event, 13, and its last
        // sound is VILLAGER_NO.
        assertEquals(List.of((byte) 13), v.entityEvents());
        assertEquals(SoundEvents.VILLAGER_NO, v.sounds().get(v.sounds().size() - 1));
        // 8 emeralds is twice the 4 placed in slot 8 for the final match, and the trader is freed:
        // AI back on and lock cleared.
        assertEquals(8, inv.countItem(Items.EMERALD));
        assertFalse(v.isNoAi());
        assertFalse(locked(v));
    }

    @Test
    void offersGrowPerLevelAndNoDiscountGoesBelowTheFloor() {
        var v = trader(6.5, 3.5, SHOP, 1);
        var offers = v.getOffers();
        // A discount of 15 is set before the first screen opens, and the pack price still reads
        // 20.
        v.discount = 15;
        alex.interactOn(v, MAIN_HAND);
        assertInstanceOf(MerchantMenu.class, alex.containerMenu);
        // Level 1 has 2 offers: the normal pack for 20 and a common card.
        assertEquals(2, offers.size());
        assertTrue(offers.get(0).getResult().is(ModContent.NORMAL.get()));
        assertEquals(20, offers.get(0).getCostA().getCount());
        assertEquals(CardRarity.COMMON, card(offers.get(1)).rarity());
        alex.closeContainer();
        v.setVillagerData(new VillagerData(v.getVillagerData().profession(), 5));
        // The trader's level change takes effect on server ticks rather than at once: level 5 has
        // 10 offers, and the mark records 5.
        server.tick(10);
        assertEquals(10, offers.size());
        assertEquals(5, v.getPersistentData().getIntOr(MARK, 0));
        for (int i = 2; i < 8; i += 2) {
            var sale = offers.get(i);
            var buy = offers.get(i + 1);
            // Offers 2 to 7 come in sale/buy pairs of one rarity, CardRarity index i / 2 (1, 2,
            // 3). Sales cost salePrice, and buys pay the card's emeraldValue.
            assertEquals(CardRarity.values()[i / 2], card(sale).rarity());
            assertEquals(CardRarity.values()[i / 2], card(buy).rarity());
            assertEquals(CardTrades.salePrice(card(sale)), sale.getBaseCostA().getCount());
            assertEquals(card(buy).emeraldValue(), buy.getResult().getCount());
        }
        assertTrue(offers.get(8).getResult().is(ModContent.LIMITED.get()));
        assertTrue(card(offers.get(9)).rarity().ordinal() >= CardRarity.LEGENDARY.ordinal());
        // With a discount of 40, prices stay at the floor: the normal pack at 20, the limited pack
        // at 37 and each card at its salePrice.
        v.discount = 40;
        alex.interactOn(v, MAIN_HAND);
        assertEquals(20, offers.get(0).getCostA().getCount());
        assertEquals(37, offers.get(8).getCostA().getCount());
        for (var offer : offers)
            if (offer.getResult().getItem() instanceof CardItem c) assertEquals(CardTrades.salePrice(c.card()), offer.getCostA().getCount());
        alex.closeContainer();
        // Changing to the default villager's data takes the trader profession away, and the mark
        // is removed; -1 is only the read default.
        v.setVillagerData(new Villager(server.overworld()).getVillagerData());
        server.tick(10);
        assertEquals(-1, v.getPersistentData().getIntOr(MARK, -1));
    }

    @Test
    void openingTheTradeScreenMigratesLegacyOffers() {
        var v = trader(6.5, 3.5, SHOP, 1);
        // The mark is already 1, so level 1 trades are not added again and only the four hand-made
        // offers are migrated.
        v.getPersistentData().putInt(MARK, 1);
        var emerald = Optional.of(new ItemCost(Items.EMERALD, 5));
        var current = new MerchantOffer(new ItemCost(Items.EMERALD, 7), new ItemStack(ModContent.CARDS.get("thorn_knight").get()), 4, 10, 0.05f);
        var offers = v.getOffers();
        // Old-style offers: a pack for 10 + 5 emeralds, a buy paying 3 emeralds with 2 uses, and a
        // star_phoenix sale for 40 + 5 emeralds.
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 10), emerald, new ItemStack(ModContent.NORMAL.get()), 0, 8, 4, 0.05f, 0));
        offers.add(new MerchantOffer(new ItemCost(ModContent.CARDS.get("ash_witch").get()), Optional.empty(), new ItemStack(Items.EMERALD, 3), 2, 6, 12, 0f, 0));
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 40), emerald, new ItemStack(ModContent.CARDS.get("star_phoenix").get()), 1, 4, 25, 0.05f, 0));
        offers.add(current);
        alex.interactOn(v, MAIN_HAND);
        assertEquals(4, offers.size());
        int pack = offers.get(0).getBaseCostA().getCount();
        // The pack is repriced to 20..29 with no second cost, the buy pays 14 and keeps its 2
        // uses, and the sale becomes a single cost of 64.
        assertTrue(pack >= 20 && pack < 30 && offers.get(0).getItemCostB().isEmpty());
        assertEquals(14, offers.get(1).getResult().getCount());
        assertEquals(2, offers.get(1).getUses());
        assertEquals(64, offers.get(2).getCostA().getCount());
        assertTrue(offers.get(2).getItemCostB().isEmpty());
        // The offer already in the current form is kept as the same object.
        assertSame(current, offers.get(3));
    }

    @Test
    void traderDeckIsFiveDistinctCardsWorthTenOrEleven() {
        var points = new HashSet<Integer>();
        for (int seed = 0; seed < 500; seed++) {
            var deck = CardTraderDeckGenerator.generate(new Random(seed));
            // Every generated deck passes the rules with its own cards as the owned set, and over
            // 500 seeds both 10 and 11 points occur and nothing else.
            assertEquals("", BattleRules.validate(deck, Set.copyOf(deck)));
            points.add(BattleRules.points(deck));
        }
        assertEquals(Set.of(10, 11), points);
    }

    @Test
    void onlyAFreeTraderOfThisShopPlaysAndItIsNotForTradeWhilePlaying() {
        // Traders that must not play: one with another job site, one 35.5 blocks east of SHOP, one
        // without AI, a baby and one without the trader profession.
        trader(6.5, 0.5, new BlockPos(3, 64, 20), 1);
        trader(38.5, 0.5, SHOP, 1);
        trader(5.5, 3.5, SHOP, 1).setNoAi(true);
        trader(4.5, 3.5, SHOP, 1).setBaby(true);
        trader(2.5, 3.5, SHOP, 1).setVillagerData(new Villager(server.overworld()).getVillagerData());
        var busy = trader(1.5, 3.5, SHOP, 1);
        // Bea trading with this one keeps it busy.
        server.addPlayer("Bea").interactOn(busy, MAIN_HAND);
        alex.useItemOn(MAIN_HAND, SHOP);
        server.tick(1);
        clickTrader();
        // With no eligible trader the click leaves the MENU phase and shows the no_trader text.
        assertEquals("MENU", view().phase());
        assertTrue(mc.render(0, 0).texts().contains(text("no_trader")));
        var far = trader(12.5, 9.5, SHOP, 1);
        var near = trader(5.5, -2.5, SHOP, 1);
        clickTrader();
        assertEquals("WAGER", view().phase());
        // Of two free traders, the one 2.5 blocks off on each axis was chosen over the one 9.5
        // off, so far stays unlocked.
        assertFalse(locked(far));
        // While it plays, interacting with it is consumed: an overlay message and no merchant
        // menu.
        assertEquals(InteractionResult.CONSUME, alex.interactOn(near, MAIN_HAND));
        assertEquals(text("trader_playing"), alex.overlayMessages().get(alex.overlayMessages().size() - 1).getString());
        assertSame(alex.inventoryMenu, alex.containerMenu);
        send(MENU, 1, -1, List.of());
        // Going back to MENU releases the trader, and it trades again.
        assertEquals(InteractionResult.SUCCESS, alex.interactOn(near, MAIN_HAND));
    }

    @Test
    void aTraderLockedAtACrashGetsItsAiBackWhenItJoinsAgain() {
        var v = trader(5.5, 0.5, SHOP, 1);
        // A controller made by hand locks the trader at its first tick, as if a crash had left it
        // locked.
        assertEquals(1, new VillagerMatchController(v, SHOP, alex).tick());
        assertTrue(v.isNoAi());
        var statue = trader(9.5, 0.5, SHOP, 1);
        statue.setNoAi(true);
        // A new server on the same directory stands for a restart.
        var restarted = new MinecraftServer(dir).overworld();
        restarted.addFreshEntity(v);
        restarted.addFreshEntity(statue);
        // Rejoining gives AI back only to the locked trader; the statue had no lock, so it keeps
        // AI off.
        assertFalse(v.isNoAi());
        assertFalse(locked(v));
        assertTrue(statue.isNoAi());
    }
}
