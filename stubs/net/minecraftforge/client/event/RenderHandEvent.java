// Stand-in for Forge: posted before the first-person hands are drawn; a cancelling listener hides them.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RenderHandEvent {
    public static final EventBus<RenderHandEvent> BUS = new EventBus<>();
}
