// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item.equipment;

/** The look of worn equipment (drawing is inert here; only its key is kept). */
public interface EquipmentAsset {
}
