/*
 * Gives code outside the entity class access to a per-entity compound tag by casting the entity to
 * this interface.
 */
package dev.zalveto.data;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

public interface EntityData {
    class_2487 zalveto$data();

    static class_2487 get(class_1297 entity) {
        return ((EntityData)entity).zalveto$data();
    }
}
