// Stand-in for Forge: an event bus of one event type; listeners run in order, a cancelling listener returning true stops the post.
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

public final class EventBus<E> {
    private final List<Predicate<E>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Consumer<E> listener) {
        listeners.add(event -> { listener.accept(event); return false; });
    }

    public void addCancellable(Predicate<E> listener) {
        listeners.add(listener);
    }

    /** Returns true when a cancelling listener cancelled the event. */
    public boolean post(E event) {
        for (Predicate<E> listener : listeners) if (listener.test(event)) return true;
        return false;
    }
}
