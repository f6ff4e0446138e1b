// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item.crafting;

/** What a recipe is matched against. */
public interface RecipeInput {
}
