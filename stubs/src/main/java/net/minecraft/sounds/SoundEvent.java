// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound by id (sounds are inert here). */
public record SoundEvent(Identifier location) {
}
