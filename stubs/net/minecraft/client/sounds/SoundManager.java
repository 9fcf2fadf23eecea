// Stand-in for Minecraft: the sound manager; records what was played instead of playing it.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    private final List<SoundInstance> instances = new ArrayList<>();

    public void play(SoundInstance sound) { instances.add(sound); }

    public List<SoundInstance> instances() { return instances; }

    public List<Identifier> played() { return instances.stream().map(SoundInstance::getLocation).toList(); }
}
