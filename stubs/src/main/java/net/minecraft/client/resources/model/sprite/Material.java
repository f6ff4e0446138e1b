// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

/** A texture reference, written into model JSON as its id. */
public record Material(Identifier texture) {
}
