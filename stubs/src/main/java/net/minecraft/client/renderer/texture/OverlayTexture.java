// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    private OverlayTexture() {}

    public static final int NO_OVERLAY = 10 << 16;
}
