/*
 * Draws the nanobot beacon on the client in one of two modes. While the block entity reports a
 * found structure and is working, it draws a rotating coloured beam rising from the structure's
 * centre. Otherwise, when showStructure is set, it draws a half-scale preview of every non-air
 * block of the selected structure. extractRenderState copies what is needed from the block entity
 * into a NanobotBeaconRenderState, and submit reads only that state to queue geometry. The preview
 * list comes from resolvePreview and is cached on the renderer for the last structure name, so it
 * is rebuilt only when the structure changes.
 */
package dalvevio.voidminersremastered.expansion.nanobot.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalvevio.voidminersremastered.expansion.nanobot.block.entity.NanobotBeaconBE;
import dalvevio.voidminersremastered.expansion.nanobot.multiblock.NanobotMultiblocks;
import dalvevio.voidminersremastered.util.MiscUtil;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class NanobotBeaconBER implements BlockEntityRenderer<NanobotBeaconBE, NanobotBeaconBER.NanobotBeaconRenderState> {

    private static final BlockDisplayContext BLOCK_DISPLAY_CONTEXT = BlockDisplayContext.create();
    /**
     * Vertical reach of the beam faces: each quad spans local y from 1 up to this value, on top of
     * the one-block lift applied in submit.
     */
    private static final float BEAM_LENGTH = 256;
    /**
     * Width of each beam face; faces are shifted by half of it so they surround the beam axis.
     */
    private static final float BEAM_WIDTH = 0.2f;
    /**
     * Preview blocks are drawn at half size, shrunk around the centre of their cell.
     */
    private static final float BLOCK_SCALE = 0.5f;

    private final BlockModelResolver blockModelResolver;
    /**
     * Name of the structure that cachedPreview belongs to; null until the first resolve, so the
     * first call always builds a list.
     */
    private String cachedStructure;
    private List<PreviewBlock> cachedPreview = List.of();

    public NanobotBeaconBER(BlockEntityRendererProvider.Context context) {
        this.blockModelResolver = context.blockModelResolver();
    }

    @Override
    public NanobotBeaconRenderState createRenderState() {
        return new NanobotBeaconRenderState();
    }

    @Override
    public void extractRenderState(NanobotBeaconBE blockEntity, NanobotBeaconRenderState state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        // Lets the default implementation fill the base state before the beacon-specific fields
        // are reset below.
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPosition, crumblingOverlay);
        // Both outputs are cleared first so earlier values never carry over when the conditions
        // below no longer hold.
        state.renderBeam = false;
        state.preview = List.of();
        Level level = blockEntity.getLevel();
        if (level == null) return;

        if (blockEntity.foundStructure && blockEntity.working) {
            long gameTime = level.getGameTime();
            // One full turn every 80 ticks
            float angle = (Math.floorMod(gameTime, 80) + partialTick);
            BlockPos center = blockEntity.getCenterOffset();
            state.renderBeam = true;
            // Scaling by 4.5 maps the 0 to 80 tick range onto 0 to 360 degrees; for example
            // gameTime 100 with partialTick 0.5 gives (20 + 0.5) * 4.5 = 92.25 degrees.
            state.beamAngle = angle * 4.5f;
            // Adding 0.5 puts the beam on the middle of the centre block rather than on its
            // corner.
            state.beamX = center.getX() + 0.5f;
            state.beamZ = center.getZ() + 0.5f;
            state.beamColor = blockEntity.getBeamColor();
            // Returning here makes beam mode win over the preview, even if showStructure is also
            // set.
            return;
        }
        if (!blockEntity.showStructure) return;
        Identifier structure = blockEntity.getStructure();
        // With no structure selected the preview stays the empty list set above.
        if (structure == null) return;
        // The string form is both the cache key and the key into MiscUtil.structureMap.
        state.preview = resolvePreview(structure.toString());
    }

    @Override
    public void submit(NanobotBeaconRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.renderBeam) {
            poseStack.pushPose();
            // The y of 1 starts the beam's local frame one block above the beacon's origin.
            poseStack.translate(state.beamX, 1, state.beamZ);
            poseStack.rotate(Axis.YP.rotationDegrees(state.beamAngle));
            submitBeam(poseStack, collector, state.beamColor);
            poseStack.popPose();
            return;
        }
        for (PreviewBlock block : state.preview) {
            poseStack.pushPose();
            poseStack.translate(block.x(), block.y(), block.z());
            // Translating to the cell centre, scaling, and translating back shrinks the block
            // around its middle; a cell corner at 0 ends up at 0.25.
            poseStack.translate(0.5f, 0.5f, 0.5f);
            poseStack.scale(BLOCK_SCALE, BLOCK_SCALE, BLOCK_SCALE);
            poseStack.translate(-0.5f, -0.5f, -0.5f);
            // Uses the same fixed light value as the beam vertices.
            block.model().submitMultiLayer(poseStack, collector, 15728880, OverlayTexture.NO_OVERLAY, 0);
            poseStack.popPose();
        }
    }

    /**
     * Walks the structure as layers indexed by y, rows by z and cells by x, skipping air and
     * blocks whose model has nothing to draw. Each remaining cell is placed at
     * NanobotMultiblocks.cellOffset. Synchronized so the name and list in the cache are always
     * updated together. An unknown or empty structure yields an empty list, which is cached like
     * any other.
     */
    private synchronized List<PreviewBlock> resolvePreview(String structureName) {
        if (structureName.equals(cachedStructure)) return cachedPreview;
        List<List<List<BlockState>>> structure = MiscUtil.structureMap.get(structureName);
        List<PreviewBlock> resolved = new ArrayList<>();
        if (structure != null && !structure.isEmpty()) {
            // Resolves each distinct BlockState's model only once per rebuild; the map is dropped
            // afterwards.
            Map<BlockState, BlockModelRenderState> modelCache = new HashMap<>();
            for (int y = 0; y < structure.size(); y++) {
                List<List<BlockState>> layer = structure.get(y);
                for (int z = 0; z < layer.size(); z++) {
                    List<BlockState> row = layer.get(z);
                    for (int x = 0; x < row.size(); x++) {
                        BlockState blockState = row.get(x);
                        if (blockState.isAir()) continue;
                        BlockModelRenderState modelState = modelCache.computeIfAbsent(blockState, key -> {
                            BlockModelRenderState renderState = new BlockModelRenderState();
                            blockModelResolver.update(renderState, key, BLOCK_DISPLAY_CONTEXT);
                            return renderState;
                        });
                        if (modelState.isEmpty()) continue;
                        BlockPos offset = NanobotMultiblocks.cellOffset(structure, y, z, x);
                        resolved.add(new PreviewBlock(offset.getX(), offset.getY(), offset.getZ(), modelState));
                    }
                }
            }
        }
        cachedStructure = structureName;
        // An immutable copy is stored because the same list is handed to render states on every
        // later cache hit.
        cachedPreview = List.copyOf(resolved);
        return cachedPreview;
    }

    private static void submitBeam(PoseStack poseStack, SubmitNodeCollector collector, int color) {
        // Four faces, each turned a quarter around the beam axis
        for (int i = 0; i < 4; i++) {
            poseStack.pushPose();
            poseStack.rotate(Axis.YP.rotationDegrees(90 * i));
            poseStack.pushPose();
            // After the quarter turn, this shift centres the face on the axis and sets it half a
            // width out, so the four faces form the sides of a square column BEAM_WIDTH wide.
            poseStack.translate(-BEAM_WIDTH / 2, 0, -BEAM_WIDTH / 2);
            // The lambda receives the current pose as its first argument and emits one quad with
            // it.
            collector.submitCustomGeometry(poseStack, RenderTypes.debugQuads(), (key, vertexConsumer) -> quad(vertexConsumer, key, color));
            poseStack.popPose();
            poseStack.popPose();
        }
    }

    /**
     * Emits one upright rectangle in the pose's z = 0 plane, with x from 0 to BEAM_WIDTH and y
     * from 1 to BEAM_LENGTH. Its corners go bottom-left, top-left, top-right, bottom-right, and
     * all share one colour, light and normal.
     */
    private static void quad(VertexConsumer vertexConsumer, PoseStack.Pose pose, int color) {
        vertexConsumer.addVertex(pose, 0, 1, 0).setColor(color).setUv(0, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(0, 0, 1);
        vertexConsumer.addVertex(pose, 0, BEAM_LENGTH, 0).setColor(color).setUv(0, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(0, 0, 1);
        vertexConsumer.addVertex(pose, BEAM_WIDTH, BEAM_LENGTH, 0).setColor(color).setUv(1, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(0, 0, 1);
        vertexConsumer.addVertex(pose, BEAM_WIDTH, 1, 0).setColor(color).setUv(1, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(0, 0, 1);
    }

    /**
     * Keeps the beam drawn even when the beacon block itself is outside the view.
     */
    public boolean shouldRenderOffScreen() {
        return true;
    }

    public int getViewDistance() {
        return 256;
    }

    @Override
    public boolean shouldRender(NanobotBeaconBE blockEntity, Vec3 cameraPos) {
        // Distance is measured from the centre of the beacon block; beyond 128 blocks the beacon
        // is not drawn.
        return Vec3.atCenterOf(blockEntity.getBlockPos()).distanceTo(cameraPos) <= 128.0;
    }

    @Override
    public AABB getRenderBoundingBox(NanobotBeaconBE blockEntity) {
        // An infinite box keeps culling by bounding box from dropping the tall beam or the offset
        // preview.
        return AABB.INFINITE;
    }

    /**
     * Offsets are relative to the beacon; blocks with the same BlockState share one model object.
     */
    private record PreviewBlock(int x, int y, int z, BlockModelRenderState model) {
    }

    /**
     * Filled by extractRenderState and read by submit; renderBeam decides which of the two modes
     * submit draws.
     */
    public static class NanobotBeaconRenderState extends BlockEntityRenderState {
        public boolean renderBeam;
        public float beamAngle;
        public float beamX;
        public float beamZ;
        public int beamColor;
        public List<PreviewBlock> preview = List.of();
    }
}
