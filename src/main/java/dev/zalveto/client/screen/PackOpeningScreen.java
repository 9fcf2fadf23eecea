/*
 * Runs a timed pack-opening animation and then shows all drawn cards side by side. On each frame,
 * extractRenderState reads elapsed time from the OpeningTimeline and picks a phase. First the pack
 * enters, spins and tears open. Then cards are revealed one by one, advanced by clicks or keys.
 * Once the timeline reports completion, the cards spread into a row. One-shot sounds go through
 * the played set, and each reveal sound is tied to the last sounded card index. In the summary,
 * clicking a card opens an inspect screen that returns here, and the button or keys close the
 * screen only after the spread has settled.
 */
package dev.zalveto.client.screen;

import dev.zalveto.booster.PackGenerator;
import dev.zalveto.cards.CardCatalog;
import dev.zalveto.cards.CardDefinition;
import dev.zalveto.client.animation.Easing;
import dev.zalveto.client.animation.OpeningTimeline;
import dev.zalveto.client.render.CardRenderer;
import dev.zalveto.client.render.RevealEffects;
import dev.zalveto.registry.ModContent;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.joml.Matrix3x2fStack;

/** Animated pack opening sequence followed by a summary of the drawn cards. */
public final class PackOpeningScreen extends Screen {
    private final boolean limited;
    private final List<CardDefinition> cards;
    private final OpeningTimeline timeline;
    /**
     * Ids of one-shot sounds already played; add returns false for a repeat, which is what keeps
     * each of them from firing twice.
     */
    private final Set<String> played = new HashSet<>();
    /**
     * Index of the card whose reveal sound has played; starting at -1 makes card 0 trigger its
     * sound.
     */
    private int soundedCard = -1;
    /**
     * Recomputed every frame in extractRenderState; mouseClicked reuses it for the reveal hit box,
     * so clicks follow the last drawn size.
     */
    private float scale;
    /**
     * Set by renderSummary once the spread has finished easing in; gates card inspection and
     * closing.
     */
    private boolean summaryReady;

    public PackOpeningScreen(boolean limited, List<String> ids) {
        super(Component.translatable("gui.zalveto.opening"));
        this.limited = limited;
        // Rendering indexes positions 0 to PACK_SIZE - 1, so the id list must hold at least
        // PACK_SIZE entries.
        this.cards = ids.stream().map(CardCatalog::get).toList();
        // The animation clock starts when the screen is constructed, not when it is first drawn.
        timeline = new OpeningTimeline(Util.getMillis());
    }

    @Override public boolean isPauseScreen() { return false; }
    @Override public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) { }

    private void sound(String id, float volume, float pitch) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModContent.AUDIO.get(id).get(), pitch, volume));
    }

    /**
     * Fires once t passes the mark; with at 2.08, a frame at 2.10 plays the sound and later frames
     * find the id already in played.
     */
    private void once(String id, float at, float t) {
        if (t >= at && played.add(id)) sound(id, 0.55F, 1F);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        long now = Util.getMillis(); float t = timeline.elapsed(now); timeline.update(now);
        // Fits a 200x300 card inside fixed margins: width 427 and height 240 give min(186/300,
        // 377/200) = 0.62. The 0.2 floor keeps tiny windows drawable.
        scale = Math.max(0.2F, Math.min((height - 54) / 300F, (width - 50) / 200F));
        once("pack_appear", 0.05F, t); once("pack_tear", 2.08F, t); once("cards_draw", 2.65F, t);
        // Phase by time: pack before REVEAL_START, summary once the timeline is complete,
        // single-card reveal in between.
        if (t < OpeningTimeline.REVEAL_START) {
            renderPack(graphics, t);
        } else if (timeline.complete()) {
            renderSummary(graphics, now, mouseX, mouseY);
        } else {
            renderCards(graphics, now, t);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void renderPack(GuiGraphicsExtractor graphics, float t) {
        float s = scale * 0.91F;
        float cx = width / 2F;
        float cy = height / 2F;
        float enter = Easing.outBack(t / 0.85F);
        // Starts the pack 80% of the screen height below centre; dy reaches 0 when enter reaches
        // 1.
        float dy = (1F - enter) * (height * 0.8F);
        // After 1.3 the pack makes one full 2π turn over 0.76.
        float turn = t < 1.3F ? 0F : Easing.inOut((t - 1.3F) / 0.76F) * (float) (Math.PI * 2);
        // The cosine of the turn squashes the width to fake a 3D spin; the 0.025 floor keeps a
        // sliver visible edge-on instead of zero width.
        float xScale = Math.max(0.025F, Math.abs((float) Math.cos(turn)));
        // A negative cosine means the back faces the viewer, so the back texture is chosen.
        boolean back = Math.cos(turn) < 0.0D;
        float tear = Easing.outCubic((t - 2.08F) / 0.57F);
        float exit = Easing.inOut((t - 2.66F) / 0.59F);
        Identifier texture = ModContent.id("textures/gui/" + (back ? (limited ? "limited_pack_back" : "pack_back") : (limited ? "limited_pack" : "normal_pack")) + ".png");
        // From 2.66 the first card is drawn under the pack. It grows from 0.78 to full scale
        // during the last 35% of the exit.
        if (t > 2.66F) {
            float grow = Easing.outCubic((exit - 0.65F) / 0.35F);
            float cardScale = scale * (0.78F + 0.22F * grow);
            CardRenderer.draw(graphics, cards.get(0), cx - 100F * cardScale, cy - 150F * cardScale, cardScale, t, true);
        }
        Matrix3x2fStack p = graphics.pose();
        p.pushMatrix();
        // The exit carries the pack down and right off screen while tilting up to 45 degrees; the
        // sine term adds a slight wobble.
        p.translate(cx + exit * width * 0.85F, cy + dy + exit * height * 0.55F);
        p.rotate((float) Math.toRadians((float) Math.sin(t * 2.7) * 1.3F + exit * 45F));
        p.scale(s * xScale, s);
        foilPiece(graphics, texture, false);
        // This is the same stack as p; the lid matrix is pushed on top of the pack transform, so
        // the tear offset adds to it, and it is popped before p.
        Matrix3x2fStack lid = graphics.pose();
        lid.pushMatrix();
        lid.translate(tear * 58F, -tear * 85F);
        lid.rotate((float) Math.toRadians(tear * 31F));
        foilPiece(graphics, texture, true);
        lid.popMatrix();
        p.popMatrix();
    }

    /**
     * Draws the 512x768 texture in 8-pixel columns, mapped to 200x300 around the origin. Each
     * column is split at a row near 86: the lid gets the part above and the body the part below,
     * so the two pieces meet along a jagged tear.
     */
    private static void foilPiece(GuiGraphicsExtractor graphics, Identifier texture, boolean lid) {
        Matrix3x2fStack p = graphics.pose();
        p.pushMatrix();
        p.translate(-100F, -150F);
        p.scale(200F / 512F, 300F / 768F);
        for (int x = 0; x < 512; x += 8) {
            // The column number mod 8 picks the offset: x = 8 is column 1, cut 88; x = 24 is
            // column 3, cut 85; x = 16 is column 2, cut 86.
            int i = switch ((x / 8) % 8) { case 1, 5 -> 2; case 3, 7 -> -1; default -> 0; };
            int cut = 86 + i;
            int y = lid ? 0 : cut;
            int h = lid ? cut : 768 - cut;
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, x, y, 8, h, 8, h, 512, 768);
        }
        p.popMatrix();
    }

    private void renderCards(GuiGraphicsExtractor graphics, long now, float t) {
        int index = timeline.index();
        CardDefinition card = cards.get(index);
        float age = timeline.revealAge(now);
        // Plays a rarity sound once per index change; volume climbs with rarity from 0.42 to 0.95.
        if (soundedCard != index) {
            soundedCard = index;
            sound("reveal_" + card.rarity().name().toLowerCase(Locale.ROOT), switch (card.rarity()) { case COMMON -> 0.42F; case UNCOMMON -> 0.52F; case RARE -> 0.65F; case EPIC -> 0.8F; case LEGENDARY -> 0.9F; case MYTHIC -> 0.95F; }, 1F);
        }
        float x = width / 2F - 100F * scale;
        float y = height / 2F - 150F * scale;
        RevealEffects.draw(graphics, card.rarity(), age, width, height, 200F * scale, 300F * scale);
        float swipe = Easing.outCubic(timeline.swipe(now));
        // During a swipe the next card sits still beneath the outgoing one; the bound skips this
        // for the last card.
        if (timeline.swiping() && index < PackGenerator.PACK_SIZE - 1) {
            CardRenderer.draw(graphics, cards.get(index + 1), x, y, scale, t, true);
        }
        Matrix3x2fStack p = graphics.pose();
        p.pushMatrix();
        // As swipe goes 0 to 1, the card slides left by 85% of the width, rises 18 and turns -24
        // degrees.
        p.translate(width / 2F - swipe * (width * 0.85F), height / 2F - swipe * 18F);
        p.rotate((float) Math.toRadians(-swipe * 24F));
        // A 2.5% pulse: the sine runs 0 to π over the first 0.35 of reveal age, then settles back
        // to scale 1.
        float pop = 1F + 0.025F * (float) Math.sin(Math.min(1F, age / 0.35F) * Math.PI);
        p.scale(pop, pop);
        CardRenderer.draw(graphics, card, -100F * scale, -150F * scale, scale, t, true);
        p.popMatrix();
        for (int i = 0; i < PackGenerator.PACK_SIZE; i++) {
            // Dots 11 pixels apart with dot 2 at the centre; revealed cards show their rarity
            // colour, the rest a fixed colour.
            int cx = width / 2 + (i - 2) * 11;
            graphics.fill(cx - 2, height - 29, cx + 2, height - 27, i <= index ? 0xFF000000 | cards.get(i).rarity().color() : 0xFF334560);
        }
    }

    private void renderSummary(GuiGraphicsExtractor graphics, long now, int mouseX, int mouseY) {
        if (played.add("pack_complete")) sound("pack_complete", 0.5F, 1F);
        float age = timeline.completeAge(now);
        float e = Easing.outCubic(age / 0.7F);
        // Budgets 1060 units for the row and 300 for card height. Width 427 and height 240 give
        // min(393/1060, 136/300), which is about 0.371.
        float s = Math.min((width - 34) / 1060F, (height - 104) / 300F);
        for (int i = 0; i < PackGenerator.PACK_SIZE; i++) {
            float target = width / 2F + (i - 2) * 210 * s;
            // Cards fan out from the centre to slots 210*s apart as e goes 0 to 1, while rising
            // from 35 pixels lower.
            float cx = width / 2F + (target - width / 2F) * e;
            CardRenderer.draw(graphics, cards.get(i), cx - 100F * s, height / 2F - 150F * s + (1F - e) * 35F, s, age, true);
        }
        // Uses the same 0.7 as the easing, so clicks wait until cards reach the slots that
        // mouseClicked tests against.
        summaryReady = age > 0.7F;
        // The hit area matches the 20x20 fill below and the close test in mouseClicked.
        boolean hover = Math.abs(mouseX - width / 2F) < 10F && mouseY > height - 45 && mouseY < height - 25;
        graphics.fill(width / 2 - 10, height - 45, width / 2 + 10, height - 25, hover ? 0xDD344B6C : 0xBB253650);
        // Two 9-pixel diagonals crossing at the button centre form an X.
        for (int i = -4; i <= 4; i++) {
            graphics.fill(width / 2 + i, height - 35 + i, width / 2 + i + 1, height - 34 + i, 0xFFEDF4FF);
            graphics.fill(width / 2 + i, height - 35 - i, width / 2 + i + 1, height - 34 - i, 0xFFEDF4FF);
        }
    }

    /**
     * The timeline decides whether a click is accepted now. On acceptance, pitch rises 0.04 per
     * index: index 3 gives 1.07.
     */
    private boolean advance() {
        if (timeline.click(Util.getMillis())) {
            sound("card_swipe", 0.5F, 0.95F + timeline.index() * 0.04F);
            return true;
        }
        return false;
    }

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        if (button == 0) {
            // In the summary the close button is tested first, then the card slots, both only once
            // summaryReady is set.
            if (timeline.complete() && summaryReady && Math.abs(mouseX - width / 2F) < 10 && mouseY > height - 45 && mouseY < height - 25) { onClose(); return true; }
            if (timeline.complete() && summaryReady) {
                // Same formula as renderSummary, so hits line up with the drawn slots.
                float s = Math.min((width - 34) / 1060F, (height - 104) / 300F);
                if (Math.abs(mouseY - height / 2F) < 150F * s) {
                    for (int i = 0; i < PackGenerator.PACK_SIZE; i++) {
                        float cx = width / 2F + (i - 2) * 210 * s;
                        if (Math.abs(mouseX - cx) < 100F * s) { minecraft.gui.setScreen(new CardInspectScreen(cards.get(i), this)); return true; }
                    }
                }
            }
            // The reveal area is the centred card at the current scale; advance's result is
            // returned directly, so a rejected click skips the superclass handler.
            if (Math.abs(mouseX - width / 2F) <= 100F * scale && Math.abs(mouseY - height / 2F) <= 150F * scale) return advance();
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // These keys close the summary once it is ready and otherwise call advance; they are
        // consumed even when advance rejects them.
        if (key == 32 || key == 257 || key == 262) {
            if (timeline.complete() && summaryReady) onClose(); else advance();
            return true;
        }
        return super.keyPressed(event);
    }
}
