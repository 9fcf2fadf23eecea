/*
 * Maps animation progress to eased progress, and each curve sends 0 to 0 and 1 to 1. For example,
 * outBack at t = 0.7 gives about 1.08, overshooting before it settles.
 */
package dev.zalveto.client.animation;

/** Easing curves over 0..1; each clamps its input first. */
public final class Easing {
   private Easing() {}

   public static float clamp(float t) {
      return Math.max(0F, Math.min(1F, t));
   }

   public static float inOut(float t) {
      t = clamp(t);
      return t < 0.5F ? 4F * t * t * t : 1F - (float)Math.pow(-2F * t + 2F, 3) / 2F;
   }

   public static float outBack(float t) {
      t = clamp(t) - 1F;
      return 1F + 2.70158F * t * t * t + 1.70158F * t * t;
   }

   public static float outCubic(float t) {
      t = 1F - clamp(t);
      return 1F - t * t * t;
   }
}
