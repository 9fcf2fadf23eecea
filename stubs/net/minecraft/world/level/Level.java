// Stand-in for Minecraft: a flat world (stone below y=64, air above, unless set) holding entities. A client-side Level
// is a view of the server level of the same dimension (same blocks and entities).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Identifier.withDefaultNamespace("dimension"), Identifier.withDefaultNamespace("overworld"));
    public static final int GROUND = 64;

    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks;
    private final List<Entity> entities;
    private final RandomSource random = RandomSource.create();

    public Level(MinecraftServer server, ResourceKey<Level> dimension, boolean clientSide) {
        this.server = server;
        this.dimension = dimension;
        this.clientSide = clientSide;
        Level source = clientSide && server != null ? server.getLevel(dimension) : null;
        blocks = source != null ? source.blocks : new HashMap<>();
        entities = source != null ? source.entities : new ArrayList<>();
    }

    public boolean isClientSide() { return clientSide; }
    public MinecraftServer getServer() { return server; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RandomSource getRandom() { return random; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return (pos.getY() < GROUND ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** Host: sets a block; on a server level the replaced block hears of its removal. */
    public boolean setBlock(BlockPos pos, BlockState state) {
        // Always returns true here; Minecraft returns false when nothing was set, such as outside
        // the build height.
        BlockState old = getBlockState(pos);
        blocks.put(pos.immutable(), state);
        if (old.getBlock() != state.getBlock() && this instanceof ServerLevel level) old.getBlock().onRemovedFromLevel(old, level, pos);
        return true;
    }

    /** Host: replaces the block with air. */
    public boolean removeBlock(BlockPos pos) { return setBlock(pos, Blocks.AIR.defaultBlockState()); }

    /** Host: the entities in this level (live list). */
    public List<Entity> entities() { return entities; }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && !e.isRemoved() && box.contains(e.position()) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    /** Host: adds an entity; a server level posts EntityJoinLevelEvent. */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (!entities.contains(entity)) entities.add(entity);
        // The post's result is ignored and the entity is already added; in Forge, cancelling
        // EntityJoinLevelEvent keeps it out.
        if (!clientSide) EntityJoinLevelEvent.BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    @Override public String toString() { return (clientSide ? "ClientLevel[" : "ServerLevel[") + dimension.location() + "]"; }
}
