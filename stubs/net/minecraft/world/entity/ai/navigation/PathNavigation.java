// Stand-in for Minecraft: walks a mob straight toward its target (speed * 0.5 blocks per tick, height kept; no pathfinding).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Entity mob;
    private Vec3 target;
    private double speed;

    public PathNavigation(Entity mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public void stop() { target = null; }

    /** Host: one step toward the target. */
    public void tick() {
        if (target == null) return;
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ(), dist = Math.sqrt(dx * dx + dz * dz), step = speed * 0.5;
        if (dist <= step) { mob.setPos(target.x, mob.getY(), target.z); target = null; return; }
        mob.setPos(mob.getX() + dx / dist * step, mob.getY(), mob.getZ() + dz / dist * step);
        mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90F);
    }
}
