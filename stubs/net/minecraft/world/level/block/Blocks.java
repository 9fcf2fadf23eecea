// Stand-in for Minecraft: the vanilla blocks the flat stand-in world is made of.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    /**
     * An anonymous Block rather than an AirBlock as in Minecraft, so instanceof AirBlock checks
     * fail.
     */
    public static final Block AIR = new Block(Block.Properties.of()) {
        @Override public VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return Shapes.empty(); }
        @Override public VoxelShape getOcclusionShape(BlockState s) { return Shapes.empty(); }
        @Override public String toString() { return "Block{minecraft:air}"; }
    };
    public static final Block STONE = new Block(Block.Properties.of()) {
        @Override public String toString() { return "Block{minecraft:stone}"; }
    };

    private Blocks() {}
}
