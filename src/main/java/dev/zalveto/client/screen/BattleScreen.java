/*
 * Client-side screen for a card battle. It receives server snapshots of the battle through
 * receive, keeps the latest one in view, and redraws everything each frame on a fixed 960×620
 * canvas scaled to fit the window. The phase string picks which drawing method runs. While
 * drawing, each frame rebuilds the list of clickable rectangles, and mouseClicked tests clicks
 * against that list, so a click acts on what the last frame showed. Player actions are sent to the
 * server as packets tagged with the battle token. Local state is limited to the deck draft,
 * paging, the rarity filter and the rules overlay, plus timers and flags that drive animations and
 * one-shot sounds.
 */
package dev.zalveto.client.screen;

import dev.zalveto.battle.BattleRules;
import dev.zalveto.battle.BattleView;
import dev.zalveto.battle.WagerView;
import dev.zalveto.cards.CardCatalog;
import dev.zalveto.cards.CardDefinition;
import dev.zalveto.client.animation.BattleRevealAnimation;
import dev.zalveto.client.render.CardRenderer;
import dev.zalveto.network.BattleActionPacket;
import dev.zalveto.network.ModNetwork;
import dev.zalveto.registry.ModContent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegistryObject;

public final class BattleScreen extends Screen {
    /**
     * Left empty so no default background is drawn; extractRenderState tints the whole screen
     * itself.
     */
    @Override public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) { }
    /**
     * Tokens of battles already closed, either by the server or by the player, in insertion order.
     * remember caps the set at 64, and receive drops any later snapshot for these tokens, so a
     * packet still in flight cannot reopen a closed battle.
     */
    private static final Set<UUID> CLOSED = new LinkedHashSet<>();
    private BattleView view;
    /**
     * Deck draft in click order, at most BattleRules.DECK_SIZE ids. It is reseeded from the
     * server's hand each time the DECK phase begins.
     */
    private final List<String> selected = new ArrayList<>();
    /**
     * Clickable rectangles from the most recent frame in canvas coordinates, in draw order;
     * cleared at the start of every frame.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Eased hover level per button, keyed by its "x:y" position, so buttons drawn at the same spot
     * in different phases share one level.
     */
    private final Map<String, Float> hoverLevels = new HashMap<>();
    private int page;
    /**
     * -1 shows every rarity; any other value is compared with a rarity ordinal in available.
     */
    private int filter = -1;
    private boolean rules;
    /**
     * Set when the server closed the battle, so the removal triggered by receive does not echo a
     * CLOSE action back.
     */
    private boolean serverClose;
    /**
     * Guards onClose and removed so that only the first of them sends CLOSE.
     */
    private boolean closing;
    /**
     * Lets each phase play its reveal sound just once, although drawing repeats every frame; reset
     * on every phase change.
     */
    private boolean revealSound;
    /**
     * Set when a prize card is clicked so no further claims are offered; cleared only when a new
     * PRIZE phase begins.
     */
    private boolean prizeSent;
    /**
     * Start time of the current phase or round in milliseconds; every animation timer is measured
     * from here.
     */
    private long phaseStarted = Util.getMillis();

    /**
     * A clickable rectangle in the 960×620 canvas coordinates, not in screen pixels.
     */
    private record Hit(float x, float y, float width, float height, Runnable action) { }

    public BattleScreen(BattleView view) {
        super(Component.literal("Card Battle"));
        update(view);
    }

    public BattleView state() { return view; }

    /**
     * Entry point for server snapshots. A CLOSED snapshot marks its token closed, shuts the
     * matching open screen and shows its message unless that is "left". Any other snapshot updates
     * the open screen when the tokens match, or else replaces whatever screen is open with a new
     * BattleScreen.
     */
    public static void receive(BattleView next) {
        var minecraft = Minecraft.getInstance();
        if (next.phase().equals("CLOSED")) {
            remember(next.token());
            if (minecraft.gui.screen() instanceof BattleScreen open && open.view.token().equals(next.token())) {
                // Must be set before setScreen(null), because that call runs removed on this
                // screen, which would otherwise send CLOSE.
                open.serverClose = true;
                minecraft.gui.setScreen(null);
            }
            if (minecraft.player != null && !next.message().equals("left")) minecraft.player.sendOverlayMessage(tr(next.message()));
            return;
        }
        // Also catches tokens the player closed locally, so stale snapshots arriving after the
        // player left are ignored.
        if (CLOSED.contains(next.token())) return;
        if (minecraft.gui.screen() instanceof BattleScreen open && open.view.token().equals(next.token())) open.update(next);
        else minecraft.gui.setScreen(new BattleScreen(next));
    }

    /**
     * Evicts the oldest token once the set exceeds 64: adding a 65th token removes the first one
     * inserted. Re-adding a known token does not move it to the end.
     */
    private static void remember(UUID token) {
        CLOSED.add(token);
        if (CLOSED.size() > 64) CLOSED.remove(CLOSED.iterator().next());
    }

    /**
     * A change of round also counts as a phase change, so per-round phases such as REVEAL restart
     * their timer and sounds each round. Phase sounds play only when a previous view exists, so
     * the snapshot that opens the screen is silent.
     */
    private void update(BattleView next) {
        var phaseChanged = view == null || !view.phase().equals(next.phase()) || view.round() != next.round();
        if (phaseChanged) {
            phaseStarted = Util.getMillis();
            revealSound = false;
            rules = false;
            // Re-arms prize clicking for a fresh PRIZE phase.
            if (next.phase().equals("PRIZE")) prizeSent = false;
            // Entering DECK discards the local draft and starts from the server's hand, with
            // paging and the filter reset.
            if (next.phase().equals("DECK")) { selected.clear(); selected.addAll(next.hand()); page = 0; filter = -1; }
            if (view != null) switch (next.phase()) {
                case "LOCKED" -> sound("card_swipe", 0.5f);
                case "REVEAL" -> sound("cards_draw", 0.55f);
                // The result sound depends on whether this player reached the target score; a loss
                // plays a plain note-block bass instead.
                case "RESULT" -> { if (next.ownScore() >= BattleRules.TARGET_SCORE) sound("pack_complete", 0.6f); else Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BASS, 0.7f)); }
                default -> { }
            }
        }
        view = next;
    }

    /**
     * All translation keys share the battle.zalveto. prefix, so phase messages from the server are
     * passed in as bare suffixes.
     */
    private static Component tr(String key, Object... args) { return Component.translatable("battle.zalveto." + key, args); }
    private String text(String key, Object... args) { return tr(key, args).getString(); }

    /**
     * Every action carries the battle token and a sequence number: the wager revision for ACCEPT
     * and the round number for every other action.
     */
    private void send(BattleActionPacket.Action action, int target, List<String> cards) {
        ModNetwork.CHANNEL.send(new BattleActionPacket(view.token(), action,
                action == BattleActionPacket.Action.ACCEPT ? view.wager().revision() : view.round(), target, cards),
                PacketDistributor.SERVER.noArg());
    }

    private void action(BattleActionPacket.Action action) { send(action, -1, List.of()); }

    /**
     * Looks the sound up by id in ModContent.AUDIO; when the lookup returns null, nothing plays.
     */
    private static void sound(String id, float volume) {
        RegistryObject<SoundEvent> entry = ModContent.AUDIO.get(id);
        if (entry != null) Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(entry.get(), 1f, volume));
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void onClose() {
        // Remembering the token here keeps snapshots still on their way from reopening the screen
        // after the player closes it.
        if (!closing && !serverClose) { closing = true; remember(view.token()); action(BattleActionPacket.Action.CLOSE); }
        super.onClose();
    }

    @Override
    public void removed() {
        // Same guard as onClose, because either method may run first and CLOSE must go out only
        // once.
        if (!closing && !serverClose) { closing = true; remember(view.token()); action(BattleActionPacket.Action.CLOSE); }
        super.removed();
    }

    /**
     * Canvas-to-screen mapping from the last frame: screen = offset + canvas × scale. mx and my
     * hold the mouse position in canvas coordinates.
     */
    private float scale, ox, oy, mx, my;
    /**
     * Id of the deck card under the mouse this frame, or empty when there is none; deck uses it to
     * switch the side panel into a detail view.
     */
    private String hovered = "";

    private void label(GuiGraphicsExtractor graphics, String text, float x, float y, int color, float scale, float width) {
        CardRenderer.center(graphics, text, x, y, color, scale, width);
    }

    /**
     * Flat fill with one-pixel lighter top and left edges and darker bottom and right edges.
     */
    private void panel(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int fill) {
        graphics.fill(x, y, x + width, y + height, fill);
        graphics.fill(x, y, x + width, y + 1, 0xff426a69);          // Top highlight
        graphics.fill(x, y + height - 1, x + width, y + height, 0xff28944b); // Bottom shadow
        graphics.fill(x, y, x + 1, y + height, 0xff426a69);         // Left highlight
        graphics.fill(x + width - 1, y, x + width, y + height, 0xff28944b); // Right shadow
    }

    /**
     * Draws a button and, only when enabled, registers its click area. Hover is tested against the
     * mouse position from this frame, and disabled buttons never show hover.
     */
    private void button(GuiGraphicsExtractor graphics, String text, int x, int y, int width, int height, boolean enabled, Runnable click) {
        var hover = enabled && mx >= x && mx < x + width && my >= y && my < y + height;
        var key = x + ":" + y;
        var hover01 = hoverLevels.getOrDefault(key, 0f);
        // Moves the level 22% of the way toward its target each frame: from 0 it becomes 0.22 on
        // the first hovered frame, then about 0.39.
        hover01 += ((hover ? 1f : 0f) - hover01) * 0.22f;
        hoverLevels.put(key, hover01);
        // The level blends the fill from RGB (22,54,56) at rest to (40,89,87) at full hover.
        var fillColor = 0xff000000 | (int) (22f + 18f * hover01) << 16 | (int) (54f + 35f * hover01) << 8 | (int) (56f + 31f * hover01);
        panel(graphics, x, y, width, height, enabled ? fillColor : 0xff142326);
        if (hover) graphics.fill(x, y, x + 3, y + height, 0xfff0d78c);
        // Text size follows button height: a 96-high button gets 1.8, a 62-high one 1.35 and a
        // 40-high one 1.1.
        var fontScale = height >= 80 ? 1.8f : height >= 54 ? 1.35f : 1.1f;
        label(graphics, text, x + width / 2f, y + height / 2f - 4.5f * fontScale,
                enabled ? 0xfff1e9cd : 0xff718683, fontScale, width - 16);
        if (enabled) hits.add(new Hit(x, y, width, height, click));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        boolean trader = view.wager().trader();
        // && binds tighter than ||, so this is PRIZE, or RESULT once a prize slot has been chosen.
        boolean promotion = view.phase().equals("PRIZE") || view.phase().equals("RESULT") && view.wager().prizeSlot() >= 0;
        boolean approaching = view.phase().equals("APPROACH");
        // Cinematic phases use a thin tint and only header and footer panels, so the world stays
        // visible behind the screen.
        boolean cinematic = approaching || (view.phase().equals("RESULT") || view.phase().equals("PRIZE")) && trader;
        g.fill(0, 0, width, height, cinematic ? 0x33071219 : 0xe9071219);
        // Fits the 960×620 canvas inside a 6-pixel margin. For a 1932×1252 window both ratios are
        // 2, so ox = (1932 − 1920) / 2 = 6.
        scale = Math.min((width - 12) / 960f, (height - 12) / 620f);
        ox = (width - 960f * scale) / 2;
        oy = (height - 620f * scale) / 2;
        mx = (mouseX - ox) / scale;
        my = (mouseY - oy) / scale;
        // Clearing the hits here means only controls drawn in this frame can be clicked.
        hits.clear();
        hovered = "";
        g.pose().pushMatrix();
        g.pose().translate(ox, oy);
        g.pose().scale(scale, scale);

        // Frame: header and footer bars in cinematic phases, otherwise a full panel
        if (cinematic) {
            panel(g, 0, 0, 960, 72, 0xe7102029);
            panel(g, 110, 425, 740, 160, 0xd7102029);
        } else {
            panel(g, 0, 0, 960, 620, 0xf7102029);
            g.fillGradient(3, 3, 957, 617, 0xc0163038, 0xf009171d);
        }
        if (promotion && trader) panel(g, 110, 83, 740, 92, 0xd7102029);
        
        // Divider
        g.fill(22, 65, 938, 67, 0xff997e47);

        // Navigation
        label(g, text("title"), 480, 20, 0xfff1dfac, 2, 640);
        button(g, "?", 876, 18, 28, 28, true, () -> rules = !rules);
        // Goes through onClose, which also tells the server.
        button(g, "×", 912, 18, 28, 28, true, this::onClose);

        // The rules overlay replaces all phase content. The matrix pushed above must be popped
        // before the early return.
        if (rules) {
            renderRules(g);
            if (!view.message().isEmpty()) label(g, text(view.message()), 480, 594, 0xffffb59c, 1.05f, 865);
            g.pose().popMatrix();
            return;
        }
        switch (view.phase()) {
            case "MENU" -> menu(g);
            case "LOBBY" -> waiting(g, "lobby_title", "lobby_help");
            case "WAGER" -> wager(g);
            case "DECK" -> deck(g);
            case "PRIZE" -> prize(g, false);
            // RESULT shows the prize reveal once a prize slot exists, and the normal match board
            // otherwise.
            case "RESULT" -> { if (promotion) prize(g, true); else match(g); }
            case "APPROACH" -> {
                label(g, text("approach"), 480, 447, 0xfff5e4b3, 1.5f, 700);
                label(g, text("approach_help"), 480, 478, 0xffacc4bf, 1.1f, 700);
                button(g, text("menu"), 350, 523, 260, 40, true, () -> action(BattleActionPacket.Action.MENU));
            }
            default -> match(g);
        }

        // Messages
        if (!view.message().isEmpty()) label(g, text(view.message()), 480, 594, 0xffffb59c, 1.05f, 865);
        g.pose().popMatrix();
    }

    private void menu(GuiGraphicsExtractor g) {
        // When a lobby is open, the first button joins it and the trader option is disabled.
        button(g, text(view.lobbyAvailable() ? "join" : "pvp"), 205, 155, 550, 96, true,
                () -> action(view.lobbyAvailable() ? BattleActionPacket.Action.JOIN : BattleActionPacket.Action.PVP));
        button(g, text("trader"), 205, 277, 550, 96, !view.lobbyAvailable(), () -> action(BattleActionPacket.Action.TRADER));
        label(g, text("inventory_help"), 480, 443, 0xff8ca8a7, 1f, 830);
    }

    private void waiting(GuiGraphicsExtractor g, String title, String line) {
        var t = (Util.getMillis() - phaseStarted) / 1000f;
        for (int i = 0; i < 3; i++)
            CardRenderer.back(g, 350 + i * 92, 160 + (float) Math.sin(t * 2f + i) * 8f, 0.36f);
        label(g, text(title), 480, 323, 0xfff5e4b3, 1.8f, 850);
        label(g, text(line), 480, 370, 0xffacc4bf, 1.1f, 855);
        button(g, text("menu"), 350, 470, 260, 44, true, () -> action(BattleActionPacket.Action.MENU));
    }

    /**
     * The wager value encodes the stake: 0 means none, a negative value means a card, and a
     * positive value is an emerald count.
     */
    private String wagerName() {
        var value = view.wager().value();
        return value == 0 ? text("wager_none") : value < 0 ? text("wager_card") : text("wager_amount", value);
    }

    private void wagerOption(GuiGraphicsExtractor g, String label, int x, int y, int width, int height, int value) {
        // Only the host can click a stake; the choice is sent as the target value.
        button(g, label, x, y, width, height, view.wager().host(), () -> send(BattleActionPacket.Action.WAGER, value, List.of()));
        if (view.wager().value() == value) g.fill(x + 3, y + height - 4, x + width - 3, y + height - 1, 0xfff0d78c);
    }

    private void wager(GuiGraphicsExtractor g) {
        WagerView wager = view.wager();
        label(g, text("wager_title"), 480, 99, 0xfff5e4b3, 1.8f, 850);
        label(g, text(wager.trader() ? "wager_trader_help" : wager.host() ? "wager_host" : "wager_guest"),
                480, 135, 0xffacc4bf, 1.1f, 850);
        wagerOption(g, text("wager_none"), 70, 178, 260, 62, 0);
        wagerOption(g, text("wager_card"), 350, 178, 260, 62, -1);
        int emeraldX = 630;
        button(g, text("wager_emeralds"), emeraldX, 178, 260, 62, wager.host(),
                () -> send(BattleActionPacket.Action.WAGER, wager.value() > 0 ? wager.value() : 8, List.of()));
        if (wager.value() > 0) g.fill(emeraldX + 3, 178 + 58, emeraldX + 257, 178 + 61, 0xfff0d78c);
        // The amount row appears only while the stake is emeralds.
        if (wager.value() > 0) {
            var amounts = new int[] {1, 4, 8, 16, 32, 64};
            for (int i = 0; i < amounts.length; i++) wagerOption(g, Integer.toString(amounts[i]), 210 + i * 92, 261, 80, 40, amounts[i]);
        }
        label(g, text("wager_each", wagerName()), 480, 330, 0xfff0d78c, 1.3f, 850);
        label(g, text(wager.value() == 0 ? "wager_none_help" : wager.value() < 0 ? "wager_card_help"
                : wager.trader() ? "wager_trader_payout" : "wager_emerald_help"), 480, 369, 0xffc3d6c7, 1.05f, 850);
        if (!wager.trader()) label(g, text(wager.otherAccepted() ? "wager_other_ready" : "wager_other_wait"),
                480, 452, 0xffb6cec3, 1.1f, 830);
        // Disabled once this player has accepted, so ACCEPT is not sent again for the same
        // revision.
        button(g, text(wager.accepted() ? "wager_accepted" : "wager_accept"), 208, 509, 340, 54, !wager.accepted(),
                () -> action(BattleActionPacket.Action.ACCEPT));
        button(g, text("menu"), 574, 509, 178, 54, true, () -> action(BattleActionPacket.Action.MENU));
    }

    /**
     * Owned ids known to the catalog, narrowed by the rarity filter and sorted by rarity ordinal,
     * then by name.
     */
    private List<String> available() {
        return view.owned().stream().filter(CardCatalog::contains)
                .filter(id -> filter < 0 || CardCatalog.get(id).rarity().ordinal() == filter)
                .sorted(Comparator.comparingInt((String id) -> CardCatalog.get(id).rarity().ordinal())
                        .thenComparing(id -> CardCatalog.get(id).name())).toList();
    }

    /**
     * Toggles a card: a selected one is removed, and an unselected one is added only while the
     * deck is below DECK_SIZE. The swipe sound plays even when a full deck ignores the click.
     */
    private void choose(String id) {
        if (selected.contains(id)) selected.remove(id);
        else if (selected.size() < BattleRules.DECK_SIZE) selected.add(id);
        sound("card_swipe", 0.28f);
    }

    private void deck(GuiGraphicsExtractor g) {
        // Total cost of the draft; the points label turns red once it exceeds
        // BattleRules.MAX_POINTS.
        int points = BattleRules.points(selected);
        label(g, text("deck_title"), 334, 83, 0xfff5e8c7, 1.5f, 580);
        label(g, text("points", points), 803, 86, points > BattleRules.MAX_POINTS ? 0xffff9b8b : 0xffe9d799, 1.3f, 270);
        String[] filters = {"all", "common", "uncommon", "rare", "epic", "legendary", "mythic"};
        for (int i = 0; i < filters.length; i++) {
            // Button i sets the filter to i − 1, so "all" gives -1 and each later button gives one
            // rarity ordinal.
            int value = i - 1;
            button(g, text(filters[i]), 24 + i * 88, 112, 83, 24, true, () -> { filter = value; page = 0; });
            if (filter == value) g.fill(24 + i * 88, 136, 107 + i * 88, 138, 0xffe8cf8a);
        }
        var ids = available();
        // Ten cards per page, rounded up: 23 ids give (23 + 9) / 10 = 3 pages, and 0 ids still
        // give 1.
        int pages = Math.max(1, (ids.size() + 9) / 10);
        // Pulls the page back into range when a filter shortens the list.
        page = Math.min(page, pages - 1);
        for (int i = page * 10; i < Math.min(ids.size(), page * 10 + 10); i++) {
            String id = ids.get(i);
            // Lays out a 5×2 grid: local index 7 lands in column 2, row 1, at x = 33 + 244 = 277
            // and y = 343.
            int local = i % 10;
            int x = 33 + local % 5 * 122;
            int y = 153 + local / 5 * 190;
            boolean hover = mx >= x && mx < x + 104 && my >= y && my < y + 170;
            if (selected.contains(id)) panel(g, x - 4, y - 4, 112, 174, 0xff457d69);
            CardRenderer.draw(g, CardCatalog.get(id), x, y - (hover ? 3 : 0), 0.52f, Util.getMillis() / 1000f, true);
            label(g, text("cost", BattleRules.cost(CardCatalog.get(id).rarity())), x + 52, y + 160, 0xffdcc990, 0.95f, 112);
            // Cards stay clickable until the player readies; after that the draft is frozen.
            if (!view.ready()) hits.add(new Hit(x, y, 104, 174, () -> choose(id)));
            if (hover) hovered = id;
        }
        panel(g, 660, 116, 276, 397, 0xb509171f);
        label(g, text("selected", selected.size()), 798, 136, 0xfff2e5c3, 1.2f, 246);
        // The slot list is hidden while a card is hovered, because the detail panel takes its
        // place. Each slot button reads selected at click time, and empty slots are disabled.
        if (hovered.isEmpty()) for (int i = 0; i < BattleRules.DECK_SIZE; i++) {
            int slot = i;
            String id = i < selected.size() ? selected.get(i) : "";
            button(g, id.isEmpty() ? text("empty_slot", i + 1) : CardCatalog.get(id).name() + "  ·  " + BattleRules.cost(CardCatalog.get(id).rarity()),
                    677, 166 + i * 48, 242, 39, !view.ready() && !id.isEmpty(), () -> choose(selected.get(slot)));
        }
        label(g, text(view.ready() ? "ready_wait" : "unique_rule"), 798, 432, 0xffadc7ba, 0.95f, 242);
        if (!hovered.isEmpty()) {
            CardDefinition card = CardCatalog.get(hovered);
            panel(g, 668, 159, 260, 264, 0xff112d32);
            CardRenderer.draw(g, card, 733, 166, 0.65f, Util.getMillis() / 1000f, true);
            label(g, "ATK " + card.attack() + "   ·   DEF " + card.defense(), 798, 370, 0xfff0deab, 1.35f, 246);
            label(g, Component.translatable(card.rarity().translationKey()).getString() + " · " + text("cost", BattleRules.cost(card.rarity())),
                    798, 397, 0xffadc7ba, 1f, 246);
        }
        // Ready needs a full deck within the point budget and sends the draft in selection order.
        button(g, text("ready"), 689, 465, 220, 35, !view.ready() && selected.size() == BattleRules.DECK_SIZE && points <= BattleRules.MAX_POINTS,
                () -> send(BattleActionPacket.Action.DECK, -1, selected));
        button(g, "‹", 200, 535, 65, 35, page > 0, () -> page--);
        label(g, (page + 1) + " / " + pages, 332, 548, 0xffd7ddca, 1.2f, 100);
        button(g, "›", 401, 535, 65, 35, page + 1 < pages, () -> page++);
        button(g, text("menu"), 690, 535, 220, 35, true, () -> action(BattleActionPacket.Action.MENU));
        label(g, text("wager_each", wagerName()), 798, 516, 0xffe9d799, 0.8f, 267);
        if (ids.isEmpty()) label(g, text("no_cards"), 330, 290, 0xffc9dcd1, 1.3f, 560);
    }

    private void prize(GuiGraphicsExtractor g, boolean result) {
        float seconds = (Util.getMillis() - phaseStarted) / 1000f;
        // Winning means reaching BattleRules.TARGET_SCORE; a loser sees only the heading and a
        // waiting line.
        boolean won = view.ownScore() >= BattleRules.TARGET_SCORE;
        label(g, text(won ? "match_won" : "match_lost"), 480, 101, 0xfff4d886, 2.05f, 800);
        label(g, text(won ? result ? "prize_yours" : "prize_choose" : "prize_wait"), 480, 143, 0xffbdd5c9, 1.2f, 840);
        if (!won) return;
        int chosen = view.wager().prizeSlot();
        // Lays out DECK_SIZE face-down cards 160 apart, each entering 0.065 s after the one before
        // it. In result mode the chosen slot is skipped here and drawn separately below.
        for (int i = 0; i < BattleRules.DECK_SIZE; i++) {
            if (result && i == chosen) continue;
            float delay = i * 0.065f;
            float entrance = BattleRevealAnimation.entrance(seconds - delay);
            float x = 94 + i * 160;
            float y = 213 + (1f - entrance) * 65f;
            // After a claim, cards left of the chosen slot slide left and the rest slide right,
            // 980 units over 0.45 s; after that they are no longer drawn.
            if (result) {
                float leave = Math.min(1f, seconds / 0.45f);
                x += (i < chosen ? -1f : 1f) * leave * 980f;
                if (seconds > 0.45f) continue;
            }
            boolean hover = !result && !prizeSent && mx >= x && mx < x + 132 && my >= y && my < y + 198;
            CardRenderer.back(g, x, y - (hover ? 12 : 0), 0.66f);
            if (hover) g.fill((int) x, (int) y + 203, (int) x + 132, (int) y + 206, 0xfff0d78c);
            // Claims open 0.6 s in, after the entrance. The first click sets prizeSent, so later
            // frames register no more prize hits.
            if (!result && !prizeSent && seconds > 0.6f) {
                int pick = i;
                hits.add(new Hit(x, y - 12, 132, 222, () -> {
                    prizeSent = true;
                    sound("card_swipe", 0.5f);
                    send(BattleActionPacket.Action.CLAIM, pick, List.of());
                }));
            }
        }
        if (!result) return;
        // The chosen card moves from its slot to the centre while growing from 0.66 to 0.92. Card
        // width is 200 × scale, so x ends at 480 − 92 = 388 and the card is centred on 480.
        float t = BattleRevealAnimation.entrance(seconds);
        float size = 0.66f + 0.26f * t;
        float startX = 94 + chosen * 160;
        float x = startX * (1f - t) + (480f - size * 100f) * t;
        float y = 213f - 31f * t;
        // The flip starts 0.28 s after the move. Scaling x about the card's centre narrows it for
        // the turn, and that is why the card is drawn at −size × 100.
        float flipTime = Math.max(0f, seconds - 0.28f);
        float flip = BattleRevealAnimation.flipWidth(flipTime);
        g.pose().pushMatrix();
        g.pose().translate(x + size * 100f, y);
        g.pose().scale(flip, 1f);
        if (BattleRevealAnimation.front(flipTime) && CardCatalog.contains(view.wager().reward())) {
            var card = CardCatalog.get(view.wager().reward());
            CardRenderer.draw(g, card, -size * 100f, 0, size, Util.getMillis() / 1000f, true);
            if (!revealSound) { sound("reveal_" + card.rarity().name().toLowerCase(Locale.ROOT), 0.65f); revealSound = true; }
        } else CardRenderer.back(g, -size * 100f, 0, size);
        g.pose().popMatrix();
        // The reward text and the follow-up buttons appear only once the reveal has played for 1.1
        // s.
        if (seconds > 1.1f) {
            label(g, text("wager_won_card", CardCatalog.get(view.wager().reward()).name()), 480, 485, 0xffead9a9, 1.15f, 820);
            button(g, text("rematch"), 208, 534, 250, 43, true, () -> action(BattleActionPacket.Action.REMATCH));
            button(g, text("menu"), 502, 534, 250, 43, true, () -> action(BattleActionPacket.Action.MENU));
        }
    }

    private void match(GuiGraphicsExtractor graphics) {
        float t = (Util.getMillis() - phaseStarted) / 1000f;
        boolean reveal = view.phase().equals("REVEAL");
        boolean result = view.phase().equals("RESULT");
        // An empty opponent name means the trader.
        String opponent = view.opponent().isEmpty() ? text("trader_name") : view.opponent();
        label(graphics, opponent, 480, 83, 0xffe9dab6, 1.25f, 500);
        label(graphics, text("remaining", view.otherRemaining()), 480, 105, 0xff9cb8b3, 0.88f, 450);
        // For the first 0.8 s of REVEAL the score holds back the point just won, so it ticks up as
        // the cards flip. With 2–1 and roundWinner 1, it shows 1–1 until then.
        boolean scoreUpdated = !reveal || t > 0.8f;
        int own = view.ownScore() - (reveal && !scoreUpdated && view.roundWinner() == 1 ? 1 : 0);
        int other = view.otherScore() - (reveal && !scoreUpdated && view.roundWinner() == 0 ? 1 : 0);
        label(graphics, own + "  —  " + other, 480, 137, 0xfff1d896, 2.35f, 290);
        label(graphics, text("round", view.round()), 115, 88, 0xff9fb9b1, 1.1f, 190);
        label(graphics, text(view.attack() ? "attack" : "defend"), 122, 116, 0xffe2c790, 1f, 195);
        largeCard(graphics, view.ownReveal(), 250, 181, t, reveal, result, view.chosen());
        largeCard(graphics, view.otherReveal(), 550, 181, t, reveal, result, view.otherChosen());
        if (!(result && view.wager().trader())) label(graphics, "VS", 480, 247, 0xffb69a61, 1.7f, 55);
        label(graphics, wagerName(), 824, 88, 0xffe9d799, 0.9f, 224);
        label(graphics, text("you"), 320, 398, 0xffabcec4, 1.0f, 210);
        label(graphics, opponent, 620, 398, 0xffabcec4, 1f, 210);
        // The comparison appears late in REVEAL, and in RESULT except against the trader. The
        // attacker's attack is compared with the defender's defence: if this player attacks, that
        // is their card's ATK against the opponent's DEF.
        if (reveal && t > 0.7f || result && !view.wager().trader()) {
            var mine = CardCatalog.get(view.ownReveal());
            var theirs = CardCatalog.get(view.otherReveal());
            int attack = view.attack() ? mine.attack() : theirs.attack();
            int defense = view.attack() ? theirs.defense() : mine.defense();
            label(graphics, "ATK  /  DEF", 480, 311, 0xffb9c9b8, 0.9f, 145);
            label(graphics, attack + (attack > defense ? " > " : attack == defense ? " = " : " < ") + defense,
                    480, 335, 0xffeedbac, 2.25f, 145);
            label(graphics, text(view.roundWinner() == 1 ? "round_won" : "round_lost"), 480, 373,
                    view.roundWinner() == 1 ? 0xff8ee4b7 : 0xffecb5a9, 1f, 145);
            if (!revealSound && reveal) {
                // The reveal sound uses the rarity of the round winner's card.
                sound("reveal_" + (view.roundWinner() == 1 ? mine : theirs).rarity().name().toLowerCase(Locale.ROOT), 0.5f);
                revealSound = true;
            }
        } else if (!result) label(graphics, text(view.phase().equals("LOCKED") ? "reveal_soon" : view.chosen() ? "waiting_choice" : "choose_card"),
                480, 363, 0xffbacec0, 0.85f, 145);
        if (result) {
            label(graphics, text(view.ownScore() >= BattleRules.TARGET_SCORE ? "match_won" : "match_lost"), 480, 452, 0xfff4d886, 2.05f, 800);
            boolean victory = view.ownScore() >= BattleRules.TARGET_SCORE;
            int value = view.wager().value();
            var resultText = value == 0 ? text("cards_kept") : value > 0
                    ? text(victory ? "wager_won_emeralds" : "wager_lost_emeralds", value)
                    : text(victory ? "wager_won_card" : "wager_lost_card", CardCatalog.contains(view.wager().reward())
                            ? CardCatalog.get(view.wager().reward()).name() : text("wager_card"));
            label(graphics, resultText, 480, 485, 0xff9cbdad, 1f, 820);
            if (value != 0 && victory) label(graphics, text("wager_delivery"), 480, 507, 0xff9cbdad, 0.82f, 820);
            button(graphics, text("rematch"), 208, 534, 250, 43, true, () -> action(BattleActionPacket.Action.REMATCH));
            button(graphics, text("menu"), 502, 534, 250, 43, true, () -> action(BattleActionPacket.Action.MENU));
        } else for (int i = 0; i < view.hand().size(); i++) {
            int index = i;
            int x = 198 + i * 115;
            int y = 439;
            // view.used() is a bitmask over hand indices; bit i set means card i was already
            // played.
            boolean used = (view.used() & 1 << i) != 0;
            // A hand card can be picked only during SELECT, before this player has chosen, and if
            // it is unused; the pick is sent as its hand index.
            boolean clickable = view.phase().equals("SELECT") && !view.chosen() && !used;
            boolean hover = clickable && mx >= x && mx < x + 90 && my >= y && my < y + 137;
            CardRenderer.draw(graphics, CardCatalog.get(view.hand().get(i)), x, y - (hover ? 8 : 0), 0.45f,
                    Util.getMillis() / 1000f, true);
            if (used) { graphics.fill(x, y, x + 90, y + 135, 0xb4101e23); label(graphics, text("used"), x + 45, y + 60,
                    0xffc1caba, 1f, 86); }
            if (clickable) hits.add(new Hit(x, y - 8, 90, 145, () -> send(BattleActionPacket.Action.PICK, index, List.of())));
        }
    }

    /**
     * Before anything is chosen or shown, draws an empty placeholder. During REVEAL it flips the
     * card with the same timing as the prize reveal; in RESULT it shows the face directly.
     */
    private void largeCard(GuiGraphicsExtractor g, String id, int x, int y, float seconds, boolean reveal, boolean result, boolean chosen) {
        if (!reveal && !result && !chosen) {
            panel(g, x, y, 140, 210, 0x66112127);
            label(g, "◇", x + 70, y + 88, 0xff476c69, 2.5f, 90);
            return;
        }
        // An empty id still shows the back, even once the card is revealed.
        boolean revealed = result || (reveal && BattleRevealAnimation.front(seconds));
        float squeeze = reveal ? BattleRevealAnimation.flipWidth(seconds) : 1f;
        g.pose().pushMatrix();
        g.pose().translate(x + 70, y);
        g.pose().scale(squeeze, 1f);
        if (revealed && !id.isEmpty()) CardRenderer.draw(g, CardCatalog.get(id), -70, 0, 0.70f, Util.getMillis() / 1000f, true);
        else CardRenderer.back(g, -70, 0, 0.70f);
        g.pose().popMatrix();
        if ((reveal && seconds > 0.75f) || result) {
            // The player's own card is recognised by its x position, 250, as passed by match.
            boolean own = x == 250;
            if (own == (view.roundWinner() == 1)) {
                // Pulsing gold bars mark the winning card, with alpha swinging between 40 and 130.
                int alpha = (int) (85 + 45 * Math.sin(seconds * 5));
                int gold = alpha << 24 | 0xe8d38a;
                g.fill(x - 4, y, x - 1, y + 210, gold);
                g.fill(x + 141, y, x + 144, y + 210, gold);
            }
        }
    }

    private void renderRules(GuiGraphicsExtractor g) {
        label(g, text("rules"), 480, 91, 0xffeeda9e, 1.8f, 850);
        String[] lines = {"rule_deck", "rule_cost1", "rule_cost2", "rule_cost3", "rule_once",
                "rule_battle", "rule_tie", "rule_alternate", "rule_win", "rule_stakes"};
        for (int i = 0; i < lines.length; i++)
            label(g, text(lines[i]), 480, 145 + i * 34, i == 6 ? 0xffe3cc89 : 0xffb7cdc5, 1.2f, 860);
        button(g, text("back"), 350, 527, 260, 42, true, () -> rules = false);
    }

    /**
     * Only left clicks are handled here; other buttons go to the default handling. Left clicks are
     * always consumed, even when no area is hit.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x(), mouseY = event.y(); int buttonIndex = event.button();
        if (buttonIndex != 0) return super.mouseClicked(event, doubleClick);
        // Converts the click to canvas coordinates with the scale and offset from the last frame,
        // the same space the hits were recorded in.
        float x = ((float) mouseX - ox) / scale;
        float y = ((float) mouseY - oy) / scale;
        // Iterates over a copy of the list; the first matching area in draw order runs, and no
        // others do.
        for (var hit : List.copyOf(hits))
            if (x >= hit.x && x < hit.x + hit.width && y >= hit.y && y < hit.y + hit.height) {
                hit.action.run(); return true;
            }
        return true;
    }
}
