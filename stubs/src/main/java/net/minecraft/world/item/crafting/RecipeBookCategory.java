// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item.crafting;

/** A recipe book tab. */
public final class RecipeBookCategory {
}
