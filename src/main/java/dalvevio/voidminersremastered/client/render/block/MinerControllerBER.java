/*
 * Builds a half-size preview of each block still missing from a miner's structure, for the base
 * miner type. Each frame, extractRenderState walks the structure's layer/row/column grid from
 * MiscUtil.structureMap and compares every non-air cell with the world block at its offset from
 * the controller. It resolves the expected state's model, caching it in a map kept for the life of
 * the renderer, and collects offset and model pairs in the reused GhostState. submit then only
 * draws that list, so the world is read during extraction and never while drawing.
 */
package dalvevio.voidminersremastered.client.render.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalvevio.voidminersremastered.expansion.nanobot.multiblock.NanobotMultiblocks;
import dalvevio.voidminersremastered.init.ModBlockEntities;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.util.MiscUtil;
import dalvevio.voidminersremastered.world.block.entity.MinerControllerBE;
import dalvevio.voidminersremastered.world.multiblock.MinerMultiblocks;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Draws a preview of the missing blocks of a miner's structure, from its stored block grid: each
 * missing block as a half-size model of the expected block.
 */
public class MinerControllerBER implements BlockEntityRenderer<MinerControllerBE, MinerControllerBER.GhostState> {

    /**
     * One display context is passed to every model resolve, so each cached model is resolved the
     * same way.
     */
    private static final BlockDisplayContext DISPLAY_CONTEXT = BlockDisplayContext.create();

    private final BlockModelResolver resolver;
    /** Resolved models, cached per expected block state for the life of this renderer. */
    private final Map<BlockState, BlockModelRenderState> models = new HashMap<>();

    public MinerControllerBER(BlockEntityRendererProvider.Context context) {
        this.resolver = context.blockModelResolver();
    }

    @Override
    public GhostState createRenderState() {
        return new GhostState();
    }

    @Override
    public void extractRenderState(MinerControllerBE miner, GhostState state, float partialTick,
                                   Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(miner, state, partialTick, cameraPos, breakProgress);
        // Cleared before any early return, since the state object is reused between frames and
        // would otherwise keep the previous frame's ghosts.
        state.ghosts = List.of();
        // Only while the preview is on and the structure is incomplete
        if (!miner.showStructure || miner.foundStructure) return;
        Level level = miner.getLevel();
        Identifier structure = miner.structure();
        if (level == null || structure == null) return;
        // The grid is looked up by the structure id's string form; an id with no grid shows
        // nothing.
        List<List<List<BlockState>>> grid = MiscUtil.structureMap.get(structure.toString());
        if (grid == null) return;

        BlockPos origin = miner.getBlockPos();
        List<Ghost> ghosts = new ArrayList<>();
        for (int layer = 0; layer < grid.size(); layer++) {
            for (int row = 0; row < grid.get(layer).size(); row++) {
                List<BlockState> cols = grid.get(layer).get(row);
                for (int col = 0; col < cols.size(); col++) {
                    BlockState ghost = cols.get(col);
                    // Air cells are the controller and the cells that are not checked.
                    if (ghost.isAir()) continue;
                    // Shown unrotated; positions already holding the block (or any slot block
                    // where a slot is expected) get no ghost.
                    BlockPos offset = NanobotMultiblocks.cellOffset(grid, layer, row, col);
                    // Compared by block only, so a block already in place with different
                    // properties (such as a rotation) counts as present.
                    BlockState there = level.getBlockState(origin.offset(offset));
                    // A null modifier cell in the grid marks a modifier slot, which any block
                    // passing MinerMultiblocks.isSlotBlock fills.
                    boolean slot = ghost.is(ModBlocks.NULL_MOD.get());
                    if (there.is(ghost.getBlock()) || (slot && MinerMultiblocks.isSlotBlock(there))) continue;
                    // Resolved once per distinct block state and reused across frames and
                    // controllers served by this renderer instance.
                    BlockModelRenderState model = models.computeIfAbsent(ghost, key -> {
                        BlockModelRenderState rendered = new BlockModelRenderState();
                        resolver.update(rendered, key, DISPLAY_CONTEXT);
                        return rendered;
                    });
                    // States that resolve to no model are skipped rather than adding an invisible
                    // entry.
                    if (model.isEmpty()) continue;
                    ghosts.add(new Ghost(offset, model));
                }
            }
        }
        state.ghosts = ghosts;
    }

    @Override
    public void submit(GhostState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        for (Ghost ghost : state.ghosts) {
            pose.pushPose();
            // Center the half-size model in its block
            pose.translate(ghost.offset().getX() + 0.25F, ghost.offset().getY() + 0.25F, ghost.offset().getZ() + 0.25F);
            pose.scale(0.5F, 0.5F, 0.5F);
            // Drawn with a fixed packed light value and no overlay, so the ghosts do not take the
            // lighting of the cells they stand in.
            ghost.model().submitMultiLayer(pose, collector, 0xF000F0, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
        }
    }

    /**
     * Ghosts stand outside the controller's own block, so the renderer keeps drawing when the
     * controller itself is off screen.
     */
    public boolean shouldRenderOffScreen() {
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(MinerControllerBE miner) {
        // An infinite box stops culling by the controller's bounds from hiding ghosts that lie
        // beyond them.
        return AABB.INFINITE;
    }

    @Override
    public boolean shouldRender(MinerControllerBE miner, Vec3 camera) {
        // The only range limit: the controller's centre must be within 96 blocks of the camera.
        return Vec3.atCenterOf(miner.getBlockPos()).distanceTo(camera) <= 96.0;
    }

    public static class GhostState extends BlockEntityRenderState {
        private List<Ghost> ghosts = List.of();
    }

    /** The offset is relative to the controller. */
    private record Ghost(BlockPos offset, BlockModelRenderState model) {}

    /** Registers the renderer for the base miner type (the laser registers its own in MiningClientEvents). */
    @EventBusSubscriber(modid = "voidminersremastered", value = Dist.CLIENT)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerBlockEntityRenderer(ModBlockEntities.MINER_CONTROLLER_BASE_BE.get(), MinerControllerBER::new);
        }
    }
}
