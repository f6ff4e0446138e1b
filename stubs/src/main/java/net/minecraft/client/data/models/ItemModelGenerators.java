// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.data.models;

import java.util.function.BiConsumer;

import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** Outputs for item definitions and item models. */
public class ItemModelGenerators {
    public final BiConsumer<Item, JsonObject> itemModelOutput;
    public final BiConsumer<Identifier, JsonObject> modelOutput;

    public ItemModelGenerators(BiConsumer<Item, JsonObject> itemModelOutput, BiConsumer<Identifier, JsonObject> modelOutput) {
        this.itemModelOutput = itemModelOutput;
        this.modelOutput = modelOutput;
    }
}
