// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.data.models.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.resources.model.sprite.Material;

/** Texture per slot for one model. */
public class TextureMapping {
    final Map<TextureSlot, Material> slots = new LinkedHashMap<>();

    public TextureMapping put(TextureSlot slot, Material material) {
        slots.put(slot, material);
        return this;
    }

    public static TextureMapping layer0(Material material) {
        return new TextureMapping().put(TextureSlot.LAYER0, material);
    }
}
