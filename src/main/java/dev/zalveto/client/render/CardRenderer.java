/*
 * Draws cards in a fixed 200 by 300 GUI layout that callers place and scale. A face stacks
 * artwork, frame and centered labels, and a back is one texture. Every drawing method pushes a
 * pose matrix and pops it before returning, so its transforms don't leak to the caller.
 */
package dev.zalveto.client.render;

import dev.zalveto.cards.CardDefinition;
import dev.zalveto.cards.CardRarity;
import dev.zalveto.registry.ModContent;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

public final class CardRenderer {
   public static final int WIDTH = 200;
   public static final int HEIGHT = 300;

   private CardRenderer() {}

   /**
    * Maps the whole sheetWidth by sheetHeight texture into a width by height rectangle.
    */
   public static void texture(GuiGraphicsExtractor g, Identifier texture, int x, int y, int width, int height, int sheetWidth, int sheetHeight) {
      g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0F, 0F, width, height, sheetWidth, sheetHeight, sheetWidth, sheetHeight);
   }

   public static void draw(GuiGraphicsExtractor g, CardDefinition card, float x, float y, float scale, float time, boolean foil) {
      var pose = g.pose();
      pose.pushMatrix();
      pose.translate(x, y);
      pose.scale(scale, scale);
      var accent = switch (card.rarity()) {
         case COMMON -> 0xFF34494B; case UNCOMMON -> 0xFF24664E; case RARE -> 0xFF286080;
         case EPIC -> 0xFF694386; case LEGENDARY -> 0xFF82591C; case MYTHIC -> 0xFF933959;
      };
      // Artwork is drawn first, inset at 8,46, and the frame then covers its edges.
      texture(g, Identifier.parse(card.artwork()), 8, 46, 184, 196, 768, 1024);
      texture(g, Identifier.parse(card.frame()), 0, 0, WIDTH, HEIGHT, 512, 768);
      // The name comes from the card item's translation, with its English and German card suffixes
      // removed.
      var name = Component.translatable("item.zalveto." + card.id() + "_card").getString().replace(" Card", "").replace("-Karte", "");
      label(g, name, 100F, 15F, 0xFF263B37, 1.12F, 178F);
      label(g, Component.translatable(card.rarity().translationKey()).getString().toUpperCase(Locale.ROOT), 100F, 33F, accent, 0.72F, 174F);
      label(g, "ATK", 51F, 252F, accent, 0.73F, 72F); label(g, "DEF", 149F, 252F, accent, 0.73F, 72F);
      label(g, Integer.toString(card.attack()), 51F, 264F, 0xFF263B37, 1.6F, 75F);
      label(g, Integer.toString(card.defense()), 149F, 264F, 0xFF263B37, 1.6F, 75F);
      label(g, Component.translatable("gui.zalveto.value", card.emeraldValue()).getString(), 100F, 286F, 0xFF24664E, 0.72F, 174F);
      if (foil && card.rarity().ordinal() >= CardRarity.EPIC.ordinal()) {
         // Foil shows only for EPIC and higher by ordinal. The sweep repeats about every 6.67
         // seconds over -300 to 240. Each row draws a band 24 wide, shifted 0.55 per row and
         // clipped to x 8 to 192. At sweep -300, row 8 spans -295 to -271 and is skipped entirely.
         var sweep = ((time * 0.15F) % 1F) * 540F - 300F;
         for (int yy = 8; yy < 292; yy += 3) {
            int start = Math.max(8, (int)(sweep + yy * 0.55F));
            int end = Math.min(192, (int)(sweep + yy * 0.55F) + 24);
            if (start < end) g.fill(start, yy, end, yy + 2, 0x13FFFFFF);
         }
         float pulse = (float)(0.5 + 0.5 * Math.sin(time * 2F));
         // The alpha byte pulses between 45 and 90 with sin(2·time) and sits above the rarity
         // color.
         int edge = ((int)(45F + 45F * pulse) << 24) | card.rarity().color();
         g.fill(2, 14, 4, 286, edge); g.fill(196, 14, 198, 286, edge);
      }
      pose.popMatrix();
   }

   public static void back(GuiGraphicsExtractor g, float x, float y, float scale) {
      var pose = g.pose();
      pose.pushMatrix();
      pose.translate(x, y);
      pose.scale(scale, scale);
      texture(g, ModContent.id("textures/gui/card_back.png"), 0, 0, WIDTH, HEIGHT, 512, 768);
      pose.popMatrix();
   }

   public static void center(GuiGraphicsExtractor g, String text, float x, float y, int color, float scale, float maxWidth) {
      text(g, text, x, y, color, scale, maxWidth, true);
   }

   private static void label(GuiGraphicsExtractor g, String text, float x, float y, int color, float scale, float maxWidth) {
      text(g, text, x, y, color, scale, maxWidth, false);
   }

   private static void text(GuiGraphicsExtractor g, String text, float x, float y, int color, float scale, float maxWidth, boolean shadow) {
      var font = Minecraft.getInstance().font;
      // Scale is capped so the text fits maxWidth: text 200 wide with maxWidth 100 drops to 0.5.
      // Max(1) avoids dividing by zero on empty text.
      scale = Math.min(scale, maxWidth / Math.max(1, font.width(text)));
      var pose = g.pose();
      pose.pushMatrix();
      pose.translate(x, y);
      pose.scale(scale, scale);
      // An offset of negative half the width centers the text on the translated x.
      g.text(font, text, -font.width(text) / 2, 0, color, shadow);
      pose.popMatrix();
   }

}
