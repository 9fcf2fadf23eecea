// Stand-in for Forge: client setup event; work enqueued by listeners runs when the loader calls runWork().
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class FMLClientSetupEvent {
    public static final EventBus<FMLClientSetupEvent> BUS = new EventBus<>();
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable task) {
        work.add(task);
    }

    public void runWork() {
        for (Runnable task : work) task.run();
        work.clear();
    }
}
