// Stand-in for Minecraft: a registry of named entries (items, blocks, menus, ...), in registration order.
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Identifier name;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public Registry(Identifier name) { this.name = name; }
    public Identifier name() { return name; }

    /**
     * Registration stays open for the whole run, unlike the game's registries, which are frozen
     * after loading and then refuse new entries.
     */
    public void register(Identifier id, T value) {
        if (byId.containsKey(id) || byValue.containsKey(value)) throw new IllegalStateException("Duplicate entry " + id + " in " + name);
        byId.put(id, value);
        byValue.put(value, id);
    }

    public T get(Identifier id) { return byId.get(id); }
    public Identifier getKey(T value) { return byValue.get(value); }

    public Holder<T> wrap(T value) { return new Holder<>(getKey(value), value); }
    public Collection<T> values() { return Collections.unmodifiableCollection(byId.values()); }
    @Override public String toString() { return "Registry[" + name + "]"; }
}
