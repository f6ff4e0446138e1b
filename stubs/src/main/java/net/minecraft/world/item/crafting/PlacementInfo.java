// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item.crafting;

/** How a recipe's ingredients are placed in a crafting grid; recipe-book only. */
public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo();

    private PlacementInfo() {}
}
