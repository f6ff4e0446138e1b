package dalvevio.voidminersremastered.world.multiblock;

import java.util.List;

import net.minecraft.world.level.block.state.pattern.BlockInWorld;

/**
 * The matched blocks of a pattern.
 */
public record MultiBlockMatchResult(List<BlockInWorld> blocks) {
}
