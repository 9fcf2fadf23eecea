// Stand-in for Minecraft: map colours of blocks.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor();

    private MapColor() {}
}
