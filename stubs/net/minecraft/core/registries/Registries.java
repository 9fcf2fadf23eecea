// Stand-in for Minecraft: vanilla registries that Forge's ForgeRegistries does not list.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;

public final class Registries {
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Identifier.withDefaultNamespace("creative_mode_tab"));

    private Registries() {}
}
