/*
 * Block entity for the laser controller; it adds no behaviour of its own and ties the shared miner
 * controller logic to the registered laser block entity type.
 */
package dalvevio.voidminersremastered.expansion.mining.laser;

import dalvevio.voidminersremastered.expansion.mining.MiningContent;
import dalvevio.voidminersremastered.world.block.entity.MinerControllerBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Block entity for the Void Resourceful Laser. */
public class VoidResourcefulLaserBE extends MinerControllerBE {
    public VoidResourcefulLaserBE(BlockPos pos, BlockState state) {
        super(MiningContent.LASER_BE.get(), pos, state);
    }
}
