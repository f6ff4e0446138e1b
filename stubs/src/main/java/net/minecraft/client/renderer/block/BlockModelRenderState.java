// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.level.block.state.BlockState;

/** The model resolved for a block state; empty when the state has none. */
public class BlockModelRenderState {
    BlockState state;

    public boolean isEmpty() {
        return state == null;
    }

    public void submitMultiLayer(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
    }
}
