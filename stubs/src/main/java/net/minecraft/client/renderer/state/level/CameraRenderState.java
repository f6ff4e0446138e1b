// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.renderer.state.level;

/** The camera of the frame being drawn. */
public class CameraRenderState {
}
