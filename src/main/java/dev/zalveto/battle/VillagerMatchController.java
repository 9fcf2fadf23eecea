/*
 * Walks a trader villager to a free spot two blocks from a table and holds it there, facing the
 * table, during a match. The constructor ranks the four sides of the table starting with the side
 * facing away from the player. It keeps only sides with a solid floor and two clear blocks above,
 * and tags the villager's persistent data with a lock flag and its prior NoAI value. The caller
 * runs tick repeatedly: -1 aborts, 0 means still walking, 1 means in place. release, or the static
 * recover, clears the lock and restores NoAI.
 */
package dev.zalveto.battle;

import dev.zalveto.registry.ModContent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class VillagerMatchController {
    public static final String LOCK = "BoosterBattleLock";
    public static final String ORIGINAL_AI = "BoosterBattleOriginalNoAI";
    private final Villager villager;
    private final BlockPos table;
    private final List<BlockPos> targets = new ArrayList<>();
    private int ticks;
    private boolean arrived;
    private boolean closed;

    public VillagerMatchController(Villager villager, BlockPos table, ServerPlayer player) {
        this.villager = villager;
        this.table = table.immutable();
        double dx = player.getX() - table.getX() - 0.5;
        double dz = player.getZ() - table.getZ() - 0.5;
        // Picks the side opposite the player. For a player at dx=3, dz=1 (east of the table) this
        // gives WEST, so the villager stands across the table from the player.
        Direction preferred = Math.abs(dx) > Math.abs(dz)
                ? dx > 0 ? Direction.WEST : Direction.EAST
                : dz > 0 ? Direction.NORTH : Direction.SOUTH;
        for (Direction dir : List.of(preferred, preferred.getClockWise(),
                preferred.getCounterClockWise(), preferred.getOpposite())) {
            BlockPos p = table.relative(dir, 2);
            if (safe(p)) targets.add(p);
        }
        // Saves NoAI before tick forces it on at arrival, so recover can put it back.
        villager.getPersistentData().putBoolean(ORIGINAL_AI, villager.isNoAi());
        villager.getPersistentData().putBoolean(LOCK, true);
        if (villager.isSleeping()) villager.stopSleeping();
    }

    public static Optional<Villager> assigned(ServerLevel level, BlockPos table) {
        var job = GlobalPos.of(level.dimension(), table);
        // Looks for adult trader villagers within 32 blocks whose job site is this table. It drops
        // any that are trading, already locked or NoAI, and returns the one nearest the table
        // centre.
        return level.getEntitiesOfClass(Villager.class, new AABB(table).inflate(32),
                v -> v.isAlive() && !v.isBaby() && v.getVillagerData().profession().value() == ModContent.TRADER.get()
                        && v.getBrain().getMemory(MemoryModuleType.JOB_SITE).filter(job::equals).isPresent()).stream()
                .filter(v -> v.getTradingPlayer() == null && !v.getPersistentData().getBooleanOr(LOCK, false)
                        && !v.isNoAi())
                .min(Comparator.comparingDouble(v -> v.distanceToSqr(Vec3.atCenterOf(table))));
    }

    private boolean safe(BlockPos p) {
        return villager.level().getBlockState(p.below()).isCollisionShapeFullBlock(villager.level(), p.below())
                && villager.level().getBlockState(p).getCollisionShape(villager.level(), p).isEmpty()
                && villager.level().getBlockState(p.above()).getCollisionShape(villager.level(), p.above()).isEmpty();
    }

    public int tick() {
        if (closed || !villager.isAlive() || villager.isRemoved()
                || villager.distanceToSqr(Vec3.atCenterOf(table)) > 1024.0) return -1;
        ticks++;
        if (arrived) {
            // Once seated, the villager drifting more than 5 blocks (25 squared) from the table
            // ends the match.
            if (villager.distanceToSqr(Vec3.atCenterOf(table)) > 25.0) return -1;
            villager.getNavigation().stop();
            villager.setDeltaMovement(0.0, villager.getDeltaMovement().y, 0.0);
            face();
            return 1;
        }
        // Gives up after 600 ticks, or at once if no side of the table was usable.
        if (targets.isEmpty() || ticks > 600) return -1;
        // Each target gets 140 ticks before the next one is tried, and the last target is kept
        // after that. Tick 281 gives (280)/140 = index 2. With 4 targets, tick 600 gives min(3, 4)
        // = 3.
        BlockPos target = targets.get(Math.min(targets.size() - 1, (ticks - 1) / 140));
        if (!safe(target)) return -1;
        // Counts as arrived within 0.8 blocks of the target's bottom centre.
        if (villager.distanceToSqr(Vec3.atBottomCenterOf(target)) < 0.8 * 0.8) {
            arrived = true;
            villager.getNavigation().stop();
            villager.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
            // Turning the AI off keeps the brain from walking the villager away during the match.
            villager.setNoAi(true);
            face();
            return 1;
        }
        // Reissues the walk target and path on ticks 1, 11, 21 and so on.
        if (ticks % 10 == 1) {
            villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(target, 0.65f, 0));
            villager.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 0.65);
        }
        return 0;
    }

    private void face() {
        float yaw = (float) (Math.toDegrees(Math.atan2(table.getZ() + 0.5 - villager.getZ(),
                table.getX() + 0.5 - villager.getX())) - 90.0);
        villager.setYRot(yaw); villager.setYHeadRot(yaw); villager.setYBodyRot(yaw); villager.setXRot(0);
    }

    public Villager entity() { return villager; }
    public boolean arrived() { return arrived; }

    public void lostMatch() {
        if (villager.isAlive() && villager.level() instanceof ServerLevel level) {
            level.broadcastEntityEvent(villager, (byte) 13);
            villager.playSound(SoundEvents.VILLAGER_NO, 0.9F, 1.0F);
        }
    }

    public void release() {
        // The closed flag makes release run once, and it also makes any later tick return -1.
        if (closed) return;
        closed = true;
        recover(villager);
    }

    public static void recover(Villager v) {
        // Returns early for villagers without the lock tag, so recover can be called on any
        // villager.
        if (!v.getPersistentData().getBooleanOr(LOCK, false)) return;
        v.setNoAi(v.getPersistentData().getBooleanOr(ORIGINAL_AI, false));
        v.getNavigation().stop();
        v.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        v.getBrain().eraseMemory(MemoryModuleType.LOOK_TARGET);
        v.getPersistentData().remove(LOCK);
        v.getPersistentData().remove(ORIGINAL_AI);
    }
}
