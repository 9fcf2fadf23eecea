// Stand-in for Minecraft: tooltip detail level (only the normal one).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {};
}
