// Stand-in for Minecraft: the states a block can take (every combination of its properties' values).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final List<S> states;

    private StateDefinition(List<S> states) { this.states = List.copyOf(states); }

    public S any() { return states.get(0); }
    public List<S> getPossibleStates() { return states; }

    public static final class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            // Repeated properties are skipped and nothing is validated. Minecraft checks each
            // property's name and values and throws on invalid ones.
            for (Property<?> p : props) if (!properties.contains(p)) properties.add(p);
            return this;
        }

        /** Host: builds every combination of values, in property order. */
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Object>, S> factory) {
            List<Map<Property<?>, Object>> combos = new ArrayList<>();
            combos.add(new LinkedHashMap<>());
            for (Property<?> p : properties) {
                List<Map<Property<?>, Object>> next = new ArrayList<>();
                for (var combo : combos) for (Object v : p.getPossibleValues()) {
                    var m = new LinkedHashMap<>(combo);
                    m.put(p, v);
                    next.add(m);
                }
                combos = next;
            }
            List<S> states = new ArrayList<>();
            for (var combo : combos) states.add(factory.apply(owner, combo));
            return new StateDefinition<>(states);
        }
    }
}
