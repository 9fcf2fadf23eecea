/*
 * Shows one card large in the screen's centre, scaled to fit and tilted slightly toward the mouse,
 * while the time since opening drives the renderer; closing returns to the parent screen, or to
 * none.
 */
package dev.zalveto.client.screen;

import dev.zalveto.cards.CardDefinition;
import dev.zalveto.client.render.CardRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.joml.Matrix3x2fStack;

public final class CardInspectScreen extends Screen {
	private final CardDefinition card;
	private final Screen parent;

	public void extractBackground(GuiGraphicsExtractor g, int x, int y, float partial) {
	}

	/**
	 * Time base for the animation passed to the renderer.
	 */
	private final long start = Util.getMillis();

	public CardInspectScreen(CardDefinition card) {
		this(card, null);
	}

	public CardInspectScreen(CardDefinition card, Screen parent) {
		super(Component.literal(card.name()));
		this.card = card;
		this.parent = parent;
	}

	@Override
	public void onClose() {
		minecraft.gui.setScreen(parent);
	}

	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
		float roomH = (height - 55) / 300.0F;
		// The card is 200x300 units, fitted with margins, e.g. a 400x355 window gives min(1.0,
		// 1.78) = 1.0.
		float scale = Math.min(roomH, (width - 44) / 200.0F);
		Matrix3x2fStack p = g.pose();
		p.pushMatrix();
		p.translate(width / 2.0F, height / 2.0F);
		// Tilt is 0.009 degrees per pixel from centre, clamped to ±1.6, e.g. 100 pixels right
		// gives 0.9 degrees.
		float roll = Math.max(-1.6F, Math.min(1.6F, (mouseX - width / 2.0F) * 0.009F));
		p.rotate((float) Math.toRadians(roll));
		CardRenderer.draw(g, card, -100F * scale, -150F * scale, scale, (Util.getMillis() - start) / 1000F, true);
		p.popMatrix();
		super.extractRenderState(g, mouseX, mouseY, partial);
	}
}
