// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage. */
public record DamageType(String msgId) {
}
