// Stand-in for Minecraft: an entity in a level (position, rotation, persistent data; no physics).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed, dead;
    private CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = RandomSource.create();
    private final List<SoundEvent> sounds = new ArrayList<>();
    private final List<Byte> entityEvents = new ArrayList<>();
    public int tickCount;

    public Entity(Level level) { this.level = level; }

    public Level level() { return level; }
    /** Host: the entity now belongs to this level (the level's entity list is the level's business). */
    public void setLevel(Level level) { this.level = level; }

    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public boolean isAlive() { return !dead && !removed; }
    public boolean isRemoved() { return removed; }
    /** Host: removes the entity from its level. */
    public void discard() { removed = true; level.entities().remove(this); }
    /** Host: the entity dies (and is removed). */
    public void kill() { dead = true; discard(); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public double distanceToSqr(Vec3 v) { return position().distanceToSqr(v); }

    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public CompoundTag getPersistentData() { return persistentData; }
    public RandomSource getRandom() { return random; }

    public void tick() { tickCount++; }

    /** Records the sound (nothing is heard). */
    public void playSound(SoundEvent sound, float volume, float pitch) { sounds.add(sound); }
    /** Host: every sound this entity played, in order. */
    public List<SoundEvent> sounds() { return sounds; }

    /** Records an entity event (as the client would receive it). */
    public void handleEntityEvent(byte id) { entityEvents.add(id); }
    /** Host: every entity event handled, in order. */
    public List<Byte> entityEvents() { return entityEvents; }
}
