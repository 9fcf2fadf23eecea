/*
 * Cancels held-item hand rendering at its start whenever ClientRenderEvents.hideHands() returns
 * true, so none of the hand rendering runs for that call.
 */
package dev.zalveto.mixin;

import dev.zalveto.client.ClientRenderEvents;

import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public abstract class HeldItemMixin {
    @Inject(method = "renderHandsWithItems", at = @At("HEAD"), cancellable = true)
    private void zalveto$hideHands(CallbackInfo ci) {
        if (ClientRenderEvents.hideHands()) {
            ci.cancel();
        }
    }
}
