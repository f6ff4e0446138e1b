/*
 * Builds, once per frame, a list of half-size ghost models for the structure positions around a
 * multiblock controller that do not yet hold an accepted block, then draws them.
 * extractRenderState walks the controller's structure parts, rotates each offset to the machine's
 * orientation, tests the world block and resolves a model for the expected state through a
 * per-renderer cache. submit only replays that list in the render pose. The bounds and distance
 * overrides keep the preview drawn even when the controller block itself is off screen.
 */
package dalvevio.voidminersremastered.expansion.energy.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalvevio.voidminersremastered.expansion.energy.block.entity.EnergyMultiblockBE;
import dalvevio.voidminersremastered.expansion.energy.multiblock.EnergyStructure;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a preview of the missing blocks of a controller's structure.
 *
 * Each missing block is drawn as a half-size model of the expected block.
 */
public class EnergyMultiblockBER implements BlockEntityRenderer<EnergyMultiblockBE, EnergyMultiblockBER.GhostState> {

    private static final BlockDisplayContext DISPLAY_CONTEXT = BlockDisplayContext.create();

    private final BlockModelResolver resolver;

    /**
     * Resolved models keyed by expected block state, so the resolver runs once per state rather
     * than every frame; empty results are cached too.
     */
    private final Map<BlockState, BlockModelRenderState> models = new HashMap<>();

    public EnergyMultiblockBER(BlockEntityRendererProvider.Context context) {
        this.resolver = context.blockModelResolver();
    }

    @Override
    public GhostState createRenderState() {
        return new GhostState();
    }

    @Override
    public void extractRenderState(EnergyMultiblockBE machine, GhostState state, float partialTick,
                                   Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(machine, state, partialTick, cameraPos, breakProgress);
        // Cleared first so that any early return below leaves no ghosts from an earlier frame.
        state.ghosts = List.of();
        // Only draw ghosts while the preview is on and the structure is incomplete
        if (!machine.showStructure || machine.foundStructure) return;
        Level level = machine.getLevel();
        if (level == null) return;
        EnergyStructure structure = machine.structure();
        if (structure == null) return;

        BlockPos origin = machine.getBlockPos();
        Rotation rotation = machine.structureRotation();
        List<Ghost> ghosts = new ArrayList<>();
        for (EnergyStructure.Part part : structure.parts()) {
            // '*' parts get no ghost
            if (part.key() == '*') continue;

            // Rotate the relative offset to the machine's orientation
            BlockPos offset = part.offset().rotate(rotation);
            // World position used only for the block check; the ghost keeps the
            // controller-relative offset because the render pose already starts at the controller.
            BlockPos target = origin.offset(offset);
            // Skip positions that already hold an accepted block
            if (structure.accepts(part.key(), level.getBlockState(target))) continue;
            // Nothing to draw for air
            BlockState ghost = structure.stateFor(part.key());
            if (ghost.isAir()) continue;

            BlockModelRenderState model = models.computeIfAbsent(ghost, key -> {
                BlockModelRenderState rendered = new BlockModelRenderState();
                resolver.update(rendered, key, DISPLAY_CONTEXT);
                return rendered;
            });
            // Skip states without a model
            if (model.isEmpty()) continue;
            ghosts.add(new Ghost(offset, model));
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
            // Full brightness
            ghost.model().submitMultiLayer(pose, collector, 0xF000F0, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
        }
    }

    public boolean shouldRenderOffScreen() {
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(EnergyMultiblockBE machine) {
        // An infinite box stops ghosts far from the controller from being culled along with the
        // controller's own block.
        return AABB.INFINITE;
    }

    public int getViewDistance() {
        return 128;
    }

    /**
     * Distance is straight-line from the controller's block centre, so all ghosts of a large
     * structure vanish together once the camera is past 96 blocks.
     */
    @Override
    public boolean shouldRender(EnergyMultiblockBE machine, Vec3 camera) {
        // Only within 96 blocks of the camera
        return Vec3.atCenterOf(machine.getBlockPos()).distanceTo(camera) <= 96.0;
    }

    /**
     * Per-frame snapshot filled by extractRenderState and read by submit; ghosts is never null,
     * starting as an empty list.
     */
    public static class GhostState extends BlockEntityRenderState {
        private List<Ghost> ghosts = List.of();
    }

    private record Ghost(BlockPos offset, BlockModelRenderState model) {}
}
