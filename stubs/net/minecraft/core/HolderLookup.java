// Stand-in for Minecraft: registry access handed to codecs; the stand-in's ops need no registry context.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

public interface HolderLookup {
    interface Provider {
        Provider STANDARD = new Provider() {};

        default <T> DynamicOps<T> createSerializationContext(DynamicOps<T> ops) { return ops; }
    }
}
