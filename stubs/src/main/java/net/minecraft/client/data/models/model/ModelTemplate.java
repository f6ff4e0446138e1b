// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.data.models.model;

import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** A parent model plus the texture slots a child must fill. */
public class ModelTemplate {
    private final Optional<Identifier> parent;
    private final Optional<String> suffix;
    private final List<TextureSlot> requiredSlots;

    public ModelTemplate(Optional<Identifier> parent, Optional<String> suffix, TextureSlot... requiredSlots) {
        this.parent = parent;
        this.suffix = suffix;
        this.requiredSlots = List.of(requiredSlots);
    }

    /** The model at the block's default location (block/<path><suffix>). */
    public Identifier create(Block block, TextureMapping textures, BiConsumer<Identifier, JsonObject> output) {
        return create(ModelLocationUtils.getModelLocation(block, suffix.orElse("")), textures, output);
    }

    public Identifier create(Identifier location, TextureMapping textures, BiConsumer<Identifier, JsonObject> output) {
        JsonObject json = new JsonObject();
        parent.ifPresent(p -> json.addProperty("parent", p.toString()));
        JsonObject texturesJson = new JsonObject();
        for (TextureSlot slot : requiredSlots) {
            if (!textures.slots.containsKey(slot)) throw new IllegalStateException("Missing texture slot " + slot.id() + " for model " + location);
            texturesJson.addProperty(slot.id(), textures.slots.get(slot).texture().toString());
        }
        if (!texturesJson.isEmpty()) json.add("textures", texturesJson);
        output.accept(location, json);
        return location;
    }
}
