// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.advancements;

/** An advancement (recipe unlock trees, which data generation here does not write). */
public record Advancement() {
}
