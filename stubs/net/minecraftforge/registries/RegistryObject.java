// Stand-in for Forge: a reference to an entry that a DeferredRegister registers later.
package net.minecraftforge.registries;

import net.minecraft.resources.Identifier;

public final class RegistryObject<T> {
    private final Identifier id;
    private T value;

    RegistryObject(Identifier id) { this.id = id; }
    void bind(T value) { this.value = value; }

    public T get() {
        if (value == null) throw new IllegalStateException("Registry object not present yet: " + id);
        return value;
    }

    public Identifier getId() { return id; }
    @Override public String toString() { return "RegistryObject[" + id + "]"; }
}
