// Stand-in for Minecraft: per-player item cooldowns, keyed by item id, counted down by the host's ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public final class ItemCooldowns {
    private final Map<Identifier, Integer> remaining = new HashMap<>();

    /**
     * Uses the item id, ignoring any use_cooldown group.
     */
    public boolean isOnCooldown(ItemStack stack) { return !stack.isEmpty() && remaining.containsKey(stack.getItem().id()); }

    public void addCooldown(Identifier group, int ticks) {
        if (ticks > 0) remaining.put(group, ticks);
        else remaining.remove(group);
    }

    // Host: one game tick.
    public void tick() { remaining.replaceAll((group, ticks) -> ticks - 1); remaining.values().removeIf(ticks -> ticks <= 0); }
}
