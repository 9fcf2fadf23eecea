/*
 * Tracks a pack-opening sequence from millisecond timestamps: the first reveal comes 3.25 seconds
 * after start, each accepted click starts a 0.46 second swipe, and update advances the card index
 * once that swipe is finished. After PackGenerator.PACK_SIZE cards it is complete. Every method
 * must get the same clock, and update has to be called each frame or a swipe never ends.
 */
package dev.zalveto.client.animation;

import dev.zalveto.booster.PackGenerator;

public final class OpeningTimeline {
   public static final float REVEAL_START = 3.25F;
   public static final float SWIPE_SECONDS = 0.46F;
   private final long started;
   private long revealed;
   private long swipeStarted = -1L;
   private long completed = -1L;
   private int index;

   public OpeningTimeline(long now) {
      this.started = now;
      this.revealed = now + (long)(REVEAL_START * 1000F);
   }

   public float elapsed(long now) {
      return (now - started) / 1000F;
   }

   public float revealAge(long now) {
      return Math.max(0F, (now - revealed) / 1000F);
   }

   public float swipe(long now) {
      return swipeStarted < 0L ? 0F : Easing.clamp((now - swipeStarted) / (SWIPE_SECONDS * 1000F));
   }

   public boolean swiping() {
      return swipeStarted >= 0L;
   }

   public int index() {
      return index;
   }

   public boolean complete() {
      return completed >= 0L;
   }

   public float completeAge(long now) {
      return completed < 0L ? 0F : (now - completed) / 1000F;
   }

   public boolean click(long now) {
      // A click is ignored after completion, during a swipe, and until the current card has shown
      // for 0.4 seconds.
      if (complete() || swiping() || elapsed(now) < REVEAL_START || revealAge(now) < 0.4F) {
         return false;
      }
      swipeStarted = now;
      return true;
   }

   public boolean update(long now) {
      if (!swiping() || swipe(now) < 1F) {
         return false;
      }
      swipeStarted = -1L;
      index++;
      if (index == PackGenerator.PACK_SIZE) {
         completed = now;
      } else {
         revealed = now;
      }
      return true;
   }
}
