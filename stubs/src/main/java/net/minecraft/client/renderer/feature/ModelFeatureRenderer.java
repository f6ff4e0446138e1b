// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    /** Block-breaking progress drawn over a block. */
    public record CrumblingOverlay(int progress) {
    }
}
