/*
 * Draws a burst around a just-revealed card for RARE and higher, fading linearly to nothing over
 * 1.8 seconds. It uses stacked glow rectangles, a spreading particle spiral, a short warm screen
 * flash for LEGENDARY, and moving white sparkles beside the card for MYTHIC.
 */
package dev.zalveto.client.render;

import dev.zalveto.cards.CardRarity;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class RevealEffects {
   private RevealEffects() {}

   public static void draw(GuiGraphicsExtractor g, CardRarity rarity, float t, int w, int h, float cardW, float cardH) {
      int tier = rarity.ordinal();
      if (tier < CardRarity.RARE.ordinal() || t > 1.8F) {
         return;
      }
      float alpha = Math.max(0F, 1F - t / 1.8F);
      int color = rarity.color();
      int centerX = w / 2;
      int centerY = h / 2;
      for (int i = 12; i >= 1; i--) {
         // Smaller rectangles get more alpha and overlap the larger ones, so glow builds toward
         // the card. For RARE (tier 2) at t=0, i=1 gives 4.5 truncated to 4, and i=12 gives 0.375
         // truncated to 0.
         int a = (int)(alpha * (tier + 1) * 1.5F * (13 - i) / 12F);
         int pad = i * 3;
         g.fill((int)(centerX - cardW / 2 - pad), (int)(centerY - cardH / 2 - pad),
            (int)(centerX + cardW / 2 + pad), (int)(centerY + cardH / 2 + pad), (a << 24) | color);
      }
      int particles = 12 + tier * 8;
      for (int i = 0; i < particles; i++) {
         // golden angle in radians, spreads the particles evenly around the card
         double angle = i * 2.39996323D;
         float radial = 18F + t * (35 + (i % 7) * 10);
         int x = centerX + (int)(Math.cos(angle) * (cardW * 0.25F + radial));
         // Particles spread outward at rates stepping by 10 with i mod 7, and sink 10·t² pixels as
         // they go.
         int y = centerY + (int)(Math.sin(angle) * (cardH * 0.25F + radial)) + (int)(t * t * 10F);
         int size = 1 + (i % 3);
         int a = (int)(alpha * 160F);
         g.fill(x, y, x + size, y + size, (a << 24) | color);
      }
      if (rarity == CardRarity.LEGENDARY && t < 0.22F) {
         g.fill(0, 0, w, h, (int)(38F * (1F - t / 0.22F)) << 24 | 0xFFE8B3);
      }
      if (rarity == CardRarity.MYTHIC) {
         int white = ((int)(alpha * 210F) << 24) | 0xF7FAFF;
         for (int side : new int[] {-1, 1}) {
            for (int i = 0; i < 3; i++) {
               int x = centerX + side * (int)(cardW * 0.52F + 8 + t * 23 + i * 7);
               int y = centerY + (i - 1) * (int)(cardH * 0.22F) + (int)(Math.sin(t * 7F + i) * 8D);
               g.fill(x - 3, y - 1, x + 4, y + 2, white);
               g.fill(x - 1, y - 3, x + 2, y + 4, white);
            }
         }
      }
   }
}
