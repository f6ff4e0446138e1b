// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Placing a block: into the clicked block if it is air, else next to the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = context.getClickedPos();
        this.pos = getLevel().getBlockState(clicked).isAir() ? clicked : clicked.relative(context.getClickedFace());
    }

    @Override public BlockPos getClickedPos() { return pos; }

    public boolean canPlace() { return getLevel().getBlockState(pos).isAir(); }
}
