// Stand-in for Forge: the mod's bus group; here it only collects the DeferredRegisters the mod hands to it.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraftforge.registries.DeferredRegister;

public final class BusGroup {
    private final List<DeferredRegister<?>> registers = new ArrayList<>();

    public void addRegister(DeferredRegister<?> register) {
        if (!registers.contains(register)) registers.add(register);
    }

    public List<DeferredRegister<?>> registers() {
        return Collections.unmodifiableList(registers);
    }
}
