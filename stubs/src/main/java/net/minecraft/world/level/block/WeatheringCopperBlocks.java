// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level.block;

/** A copper block family by weathering stage (only the first stage is named here). */
public record WeatheringCopperBlocks(Weathering weathering) {
    public record Weathering(Block unaffected) {}
}
