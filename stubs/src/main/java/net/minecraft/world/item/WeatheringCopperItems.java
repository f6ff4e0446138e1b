// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item;

/** A copper item and its weathering line (only the unweathered stage is named here). */
public record WeatheringCopperItems(Stages weathering) {
    public record Stages(Item unaffected) {}
}
