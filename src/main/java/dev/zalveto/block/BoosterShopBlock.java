/*
 * Horizontally facing block that turns its front toward the placer, opens the booster battle
 * through BattleManager when a server player uses it, and reports its removal to that manager. Its
 * outline comes from one NORTH shape, turned a quarter at a time into the other three facings when
 * the class loads.
 */
package dev.zalveto.block;

import dev.zalveto.battle.BattleManager;
import dev.zalveto.registry.ModContent;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Horizontally facing shop block that opens the booster battle on use. The NORTH shape is rotated
 * in x/z for the other facings.
 */
public final class BoosterShopBlock extends HorizontalDirectionalBlock {
    /**
     * The codec carries no fields and builds a new block from the no-argument constructor.
     */
    public static final MapCodec<BoosterShopBlock> CODEC = MapCodec.unit(BoosterShopBlock::new);

    @Override
    protected MapCodec<BoosterShopBlock> codec() {
        return CODEC;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        // Only a server player opens the battle; the client side still returns SUCCESS without
        // doing anything.
        if (player instanceof ServerPlayer p) BattleManager.get(p.level().getServer()).open(p, pos);
        return InteractionResult.SUCCESS;
    }

    /**
     * Tells the battle manager that the shop at this position is gone.
     */
    @Override
    protected void affectNeighborsAfterRemoval(
            BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        // The position is reported with its dimension, so shops at the same coordinates in
        // different dimensions stay distinct.
        BattleManager.get(level.getServer()).blockRemoved(GlobalPos.of(level.dimension(), pos));
        super.affectNeighborsAfterRemoval(state, level, pos, moving);
    }

    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    /**
     * A 16x15x16 base with small parts on top that reach 17.82 pixels, above the block's own top
     * face.
     */
    private static final VoxelShape NORTH = Shapes.or(
            Block.box(0, 0, 0, 16, 15, 16),
            Block.box(1.8, 15, 1.3, 14.2, 15.13, 8.7),
            Block.box(10, 15, 10, 13, 17.82, 13),
            Block.box(13.75, 15.8, 11.2, 14, 17.1, 11.6),
            Block.box(13, 16.85, 11.2, 13.75, 17.1, 11.6),
            Block.box(13, 15.8, 11.2, 13.75, 16.05, 11.6));
    /**
     * Turns each box a quarter turn about the vertical axis, mapping (x, z) to (1 - z, x) in block
     * units, so a north edge becomes an east edge; the box 10..13 by 10..13 pixels becomes x 3..6
     * and z 10..13.
     */
    private static VoxelShape rotateShape(VoxelShape input) {
        final VoxelShape[] out = {Shapes.empty()};
        input.forAllBoxes((x1, y1, z1, x2, y2, z2) -> out[0] = Shapes.or(out[0], Shapes.box(1 - z2, y1, x1, 1 - z1, y2, x2)));
        return out[0];
    }
    /**
     * Each facing applies one more quarter turn to the previous one, computed once when the class
     * loads.
     */
    private static final VoxelShape EAST = rotateShape(NORTH);
    private static final VoxelShape SOUTH = rotateShape(EAST);
    private static final VoxelShape WEST = rotateShape(SOUTH);

    public BoosterShopBlock() {
        super(Properties.of().setId(ModContent.BLOCKS.key("booster_shop"))
                .mapColor(MapColor.COLOR_LIGHT_BLUE)
                .strength(2f, 4f).sound(SoundType.GLASS).noOcclusion());
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The opposite of the placer's horizontal direction, so the front faces the player.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is turned into the matching rotation of the current facing.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            // NORTH, and any value not listed, uses the unrotated shape.
            default -> NORTH;
        };
    }

    /**
     * Empty occlusion shape, so the block does not occlude its neighbours.
     */
    @Override
    public VoxelShape getOcclusionShape(BlockState state) {
        return Shapes.empty();
    }
}
