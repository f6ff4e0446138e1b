// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level.block.state.pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A position in a level whose state is read on first use. */
public class BlockInWorld {
    private final Level level;
    private final BlockPos pos;
    private final boolean loadChunks;
    private BlockState state;

    public BlockInWorld(Level level, BlockPos pos, boolean loadChunks) {
        this.level = level;
        this.pos = pos;
        this.loadChunks = loadChunks;
    }

    public BlockState getState() {
        if (state == null && (loadChunks || level.isLoaded(pos))) state = level.getBlockState(pos);
        return state;
    }

    public BlockPos getPos() { return pos; }
}
