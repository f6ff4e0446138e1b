// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.renderer.rendertype;

/** How geometry is drawn; a name only. */
public record RenderType(String name) {
}
