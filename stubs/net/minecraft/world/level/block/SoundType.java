// Stand-in for Minecraft: block sound sets (only named here; nothing is played).
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType GLASS = new SoundType();

    private SoundType() {}
}
