// Stand-in for Minecraft: a plain UI sound with pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Holds only a location, volume and pitch. The real UI sound also carries a sound source, an
 * attenuation and a position relative to the listener.
 */
public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final float volume, pitch;

    public SimpleSoundInstance(Identifier location, float volume, float pitch) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) { return forUI(sound, pitch, 0.25F); }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.location(), volume, pitch);
    }

    @Override public Identifier getLocation() { return location; }
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }
    @Override public String toString() { return location + " (pitch " + pitch + ", volume " + volume + ")"; }
}
