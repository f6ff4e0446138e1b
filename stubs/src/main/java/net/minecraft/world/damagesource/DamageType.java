// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage (S1 made this skeleton for DamageTypeTags; S2 may change it). */
public record DamageType(String msgId) {
}
