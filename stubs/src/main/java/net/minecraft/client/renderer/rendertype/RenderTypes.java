// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    private RenderTypes() {}

    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }
}
