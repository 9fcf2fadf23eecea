// Stand-in for Minecraft: a registry entry together with its id (null id for an unregistered value).
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public record Holder<T>(Identifier key, T value) {
    public boolean is(Identifier id) { return id.equals(key); }
}
