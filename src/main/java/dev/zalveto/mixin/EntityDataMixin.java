/*
 * Attaches a compound tag to each entity, copies it into the entity's saved tag under ZalveToData,
 * and replaces it from that key when the entity loads.
 */
package dev.zalveto.mixin;

import dev.zalveto.data.EntityData;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityDataMixin implements EntityData {
    @Unique
    private class_2487 zalveto$data = new class_2487();

    @Override
    public class_2487 zalveto$data() {
        // Returns the live tag rather than a copy, so any edits made through it end up in the next
        // save.
        return this.zalveto$data;
    }

    @Inject(method = "saveWithoutId", at = @At("RETURN"))
    private void zalveto$save(class_2487 nbt, CallbackInfoReturnable<class_2487> cir) {
        if (!this.zalveto$data.method_33133()) {
            // The extra key is written into the tag that saveWithoutId itself returns, after the
            // entity's own fields have already been written.
            class_2487 result = cir.getReturnValue();
            result.method_10566("ZalveToData", this.zalveto$data.method_10553());
        }
    }

    /**
     * The tag is replaced on every load, so loading data without the key leaves an empty tag.
     */
    @Inject(method = "load", at = @At("TAIL"))
    private void zalveto$load(class_2487 nbt, CallbackInfo ci) {
        // 10 is the compound tag type id
        this.zalveto$data = nbt.method_10573("ZalveToData", 10)
                ? nbt.method_10562("ZalveToData").method_10553() : new class_2487();
    }
}
