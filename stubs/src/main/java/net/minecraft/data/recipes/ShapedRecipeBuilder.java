// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;

/** Builds a minecraft:crafting_shaped recipe as JSON. */
public class ShapedRecipeBuilder {
    private final RecipeCategory category;
    private final Identifier result;
    private final int count;
    private final List<String> rows = new ArrayList<>();
    private final Map<Character, Identifier> key = new LinkedHashMap<>();
    private final Map<String, JsonObject> criteria = new LinkedHashMap<>();

    public ShapedRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = BuiltInRegistries.ITEM.getKey(result.asItem());
        this.count = count;
    }

    public ShapedRecipeBuilder pattern(String row) {
        if (!rows.isEmpty() && row.length() != rows.getFirst().length()) {
            throw new IllegalArgumentException("Pattern must be the same width on every line!");
        }
        rows.add(row);
        return this;
    }

    /**
     * Defining ' ' is allowed here, while Minecraft's builder rejects the space symbol as
     * reserved.
     */
    public ShapedRecipeBuilder define(char symbol, ItemLike item) {
        if (key.containsKey(symbol)) throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
        key.put(symbol, BuiltInRegistries.ITEM.getKey(item.asItem()));
        return this;
    }

    public ShapedRecipeBuilder unlockedBy(String name, JsonObject criterion) {
        criteria.put(name, criterion);
        return this;
    }

    public void save(RecipeOutput output) {
        save(output, ResourceKey.create(Registries.RECIPE, result));
    }

    /**
     * The criteria are only checked to be non-empty and are then dropped, so no unlock advancement
     * is written. Minecraft's builder also saves an advancement that holds them plus a
     * has_the_recipe criterion.
     */
    public void save(RecipeOutput output, ResourceKey<Recipe<?>> id) {
        if (rows.isEmpty()) throw new IllegalStateException("No pattern is defined for shaped recipe " + id.identifier() + "!");
        if (criteria.isEmpty()) throw new IllegalStateException("No way of obtaining recipe " + id.identifier());
        JsonObject keys = new JsonObject();
        JsonArray pattern = new JsonArray();
        String used = String.join("", rows);
        key.forEach((symbol, item) -> {
            if (used.indexOf(symbol) < 0) throw new IllegalStateException("Ingredient '" + symbol + "' is defined but not used in " + id.identifier());
            keys.addProperty(String.valueOf(symbol), item.toString());
        });
        for (char c : used.toCharArray()) {
            if (c != ' ' && !key.containsKey(c)) throw new IllegalStateException("Pattern in " + id.identifier() + " uses undefined symbol '" + c + "'");
        }
        rows.forEach(pattern::add);
        JsonObject resultJson = new JsonObject();
        resultJson.addProperty("count", count);
        resultJson.addProperty("id", result.toString());
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:crafting_shaped");
        json.addProperty("category", category.bookCategory);
        json.add("key", keys);
        json.add("pattern", pattern);
        json.add("result", resultJson);
        output.accept(id, json);
    }
}
