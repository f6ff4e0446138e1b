// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

/** An entity attribute with its default value. */
public record Attribute(String descriptionId, double defaultValue) {
}
