// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.data.models.model;

/** A texture variable of a model ("layer0", "1", ...). */
public record TextureSlot(String id) {
    public static final TextureSlot LAYER0 = create("layer0");
    public static final TextureSlot LAYER1 = create("layer1");
    public static final TextureSlot LAYER2 = create("layer2");

    public static TextureSlot create(String id) {
        return new TextureSlot(id);
    }
}
