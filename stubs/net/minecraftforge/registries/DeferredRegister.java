// Stand-in for Forge: collects a mod's entries and registers them when the loader runs it.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;

/**
 * Holds suppliers with their RegistryObjects until runRegistration, which calls each supplier in
 * order, registers the value under modId and name, and binds it. A second run does nothing, and
 * register(name, supplier) throws once registration has run. register(BusGroup) only hands this
 * register to the bus.
 */
public final class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String modId;
    private final List<Entry<T, ?>> entries = new ArrayList<>();
    private boolean registered;

    private record Entry<T, I extends T>(RegistryObject<I> object, Supplier<? extends I> supplier) {
        void run(Registry<T> registry) {
            I value = supplier.get();
            registry.register(object.getId(), value);
            object.bind(value);
        }
    }

    private DeferredRegister(Registry<T> registry, String modId) { this.registry = registry; this.modId = modId; }
    public static <T> DeferredRegister<T> create(Registry<T> registry, String modId) { return new DeferredRegister<>(registry, modId); }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot register " + name + " after registration ran");
        RegistryObject<I> object = new RegistryObject<>(Identifier.fromNamespaceAndPath(modId, name));
        entries.add(new Entry<>(object, supplier));
        return object;
    }

    public void register(BusGroup bus) { bus.addRegister(this); }
    public ResourceKey<T> key(String name) { return ResourceKey.create(registry.name(), Identifier.fromNamespaceAndPath(modId, name)); }
    public Registry<T> registry() { return registry; }

    // Host: calls the suppliers in order and binds each RegistryObject (once).
    public void runRegistration() {
        if (registered) return;
        registered = true;
        for (Entry<T, ?> entry : entries) entry.run(registry);
    }
}
