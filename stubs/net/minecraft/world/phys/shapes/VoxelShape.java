// Stand-in for Minecraft: a block shape as a list of boxes in block units (0..1).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public interface BoxConsumer {
        void consume(double x1, double y1, double z1, double x2, double y2, double z2);
    }

    public void forAllBoxes(BoxConsumer consumer) {
        for (AABB b : boxes) consumer.consume(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
    }

    public boolean isEmpty() { return boxes.isEmpty(); }

    /** Host: the boxes of this shape. */
    public List<AABB> toAabbs() { return boxes; }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
