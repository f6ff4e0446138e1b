// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item.crafting;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.neoforge.common.conditions.ICondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server's recipes, read from data/<ns>/recipe/**.json on each reload. A recipe whose
 * "neoforge:conditions" do not all hold is dropped; the rest are decoded by the serializer their
 * "type" names. Types with no registered serializer are skipped.
 */
public class RecipeManager implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    public static final String CONDITIONS_KEY = "neoforge:conditions";

    private RecipeMap recipes = RecipeMap.EMPTY;

    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        for (Map.Entry<Identifier, Resource> file : resourceManager
                .listResources("recipe", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            Identifier id = file.getKey().withPath(path.substring("recipe/".length(), path.length() - ".json".length()));
            try (Reader reader = file.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (json.has(CONDITIONS_KEY) && !ICondition.LIST_CODEC.decode(json.get(CONDITIONS_KEY)).stream()
                        .allMatch(condition -> condition.test(ICondition.IContext.EMPTY))) continue;
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(
                        Identifier.parse(json.get("type").getAsString()));
                // Here a type with no serializer is only logged at debug level; the game reports
                // an unknown recipe type as a load error.
                if (serializer == null) {
                    LOGGER.debug("Skipping recipe {}: no serializer for {}", id, json.get("type"));
                    continue;
                }
                loaded.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), serializer.codec().decode(json)));
            } catch (Exception e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        }
        recipes = RecipeMap.create(loaded);
        LOGGER.info("Loaded {} recipes", loaded.size());
    }

    public RecipeMap recipeMap() { return recipes; }

    public Collection<RecipeHolder<?>> getRecipes() { return recipes.values(); }
}
