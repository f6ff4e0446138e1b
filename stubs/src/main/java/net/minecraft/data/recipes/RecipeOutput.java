// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.neoforge.common.conditions.ICondition;

/** Receives built recipes; conditions added here go into each recipe's "neoforge:conditions". */
public class RecipeOutput {
    private final BiConsumer<ResourceKey<Recipe<?>>, JsonObject> sink;
    private final List<ICondition> conditions;

    public RecipeOutput(BiConsumer<ResourceKey<Recipe<?>>, JsonObject> sink) {
        this(sink, List.of());
    }

    private RecipeOutput(BiConsumer<ResourceKey<Recipe<?>>, JsonObject> sink, List<ICondition> conditions) {
        this.sink = sink;
        this.conditions = conditions;
    }

    public RecipeOutput withConditions(ICondition... more) {
        List<ICondition> all = new ArrayList<>(conditions);
        all.addAll(List.of(more));
        return new RecipeOutput(sink, List.copyOf(all));
    }

    /**
     * Takes recipe JSON and no advancement, unlike the game's RecipeOutput, which receives a
     * Recipe object together with an optional advancement holder.
     */
    public void accept(ResourceKey<Recipe<?>> key, JsonObject recipe) {
        JsonObject json = new JsonObject();
        if (!conditions.isEmpty()) {
            JsonArray array = new JsonArray();
            for (ICondition condition : conditions) {
                array.add(ICondition.CODEC.encode(condition));
            }
            json.add("neoforge:conditions", array);
        }
        recipe.entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        sink.accept(key, json);
    }
}
