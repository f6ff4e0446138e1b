package dalvevio.voidminersremastered.world.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;

/**
 * Block entities that are the controller of a multiblock which can be taken
 * apart again by the Structure Deconstructor.
 */
public interface StructureDeconstructable {
    /** World positions the dismantler will clear for this controller. */
    List<BlockPos> structurePositions();

    /** Removable positions from a resolved structure, excluding the controller block itself. */
    static List<BlockPos> positionsOf(List<BlockInWorld> blocks, BlockPos controller) {
        List<BlockPos> positions = new ArrayList<>(blocks.size());
        for (BlockInWorld block : blocks) {
            BlockPos pos = block.getPos();
            // The controller is skipped so it survives dismantling. Positions are stored immutable
            // so that later reuse of a mutable BlockPos cannot change the list.
            if (!pos.equals(controller)) positions.add(pos.immutable());
        }
        return positions;
    }
}
