/*
 * Pure timing curves for the battle card reveal: a flip whose width narrows to its floor at 0.325
 * seconds and widens again by 0.65, the front face shown from that midpoint, and a cubic ease-out
 * entrance over 0.35 seconds.
 */
package dev.zalveto.client.animation;

public final class BattleRevealAnimation {
   private BattleRevealAnimation() {}

   public static float flipWidth(float age) {
      var t = Math.min(1, age / 0.65F);
      return Math.max(0.015F, Math.abs((float)Math.cos(Math.PI * t)));
   }

   public static boolean front(float age) {
      return age >= 0.325F;
   }

   public static float entrance(float age) {
      var t = Math.max(0, Math.min(1, age / 0.35F));
      var inv = 1 - t;
      return 1 - inv * inv * inv;
   }
}
