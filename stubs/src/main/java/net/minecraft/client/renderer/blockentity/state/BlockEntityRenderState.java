// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** What a block entity renderer extracted for one frame. */
public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public BlockState blockState;
}
