/*
 * Checks what the data generators produced, reading the generated JSON from the class path:
 * feature conditions on recipes, miner output recipes and their loading, block states and models,
 * English and Spanish text, and the tags that feed slot checks. The json helper loads a class-path
 * file and features pulls the feature names out of a recipe's conditions; most tests combine these
 * with registry lookups on the running TestHost server. One test runs the model provider into a
 * temporary folder to see which ids it skips.
 */
package dalvevio.voidminersremastered;

import static dalvevio.voidminersremastered.TestHost.block;
import static dalvevio.voidminersremastered.TestHost.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.datagen.ModModelProvider;
import dalvevio.voidminersremastered.expansion.ExpansionModules;
import dalvevio.voidminersremastered.expansion.nanobot.multiblock.NanobotMultiblocks;
import dalvevio.voidminersremastered.server.recipe.MinerRecipe;
import dalvevio.voidminersremastered.world.multiblock.MinerMultiblocks;
import dalvevio.voidminersremastered.world.multiblock.SolarMultiblocks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.HostLauncher;

/** Data generation: the providers' output as the build ships it on the class path. */
class DataGenJobsTest {
    static final HostLauncher HOST = TestHost.HOST;
    static final String NS = VoidMinersRemastered.MOD_ID;

    /**
     * Loads through the class loader, so the path has no leading slash; a missing file fails with
     * the path as the message, and a read error turns into an AssertionError.
     */
    static JsonObject json(String path) {
        try (InputStream in = DataGenJobsTest.class.getClassLoader().getResourceAsStream(path)) {
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /**
     * Keeps the feature name of each condition whose type is this mod's feature_enabled and
     * ignores any other condition type; a recipe with no neoforge:conditions array makes the loop
     * throw NullPointerException.
     */
    static List<String> features(JsonObject recipe) {
        List<String> out = new ArrayList<>();
        for (JsonElement c : recipe.getAsJsonArray("neoforge:conditions"))
            if (c.getAsJsonObject().get("type").getAsString().equals(NS + ":feature_enabled"))
                out.add(c.getAsJsonObject().get("feature").getAsString());
        return out;
    }

    @Test
    void D1_craftingRecipesOfEachModuleCarryTheirFeatureCondition() {
        // Maps a recipe name suffix to its feature prefix; the tier is appended, so
        // "_nanite_spire" with "rubetine" reads rubetine_nanite_spire.json and expects the feature
        // "nanobot_beacon_area.rubetine".
        Map<String, String> byRecipe = Map.of("_tempest_collector", "tempest_collector.", "_nanite_spire",
                "nanobot_beacon_area.", "_void_resourceful_laser", "resourceful_laser.");
        byRecipe.forEach((suffix, feature) -> {
            for (String tier : List.of("rubetine", "ultimate")) {
                JsonObject recipe = json("data/" + NS + "/recipe/" + tier + suffix + ".json");
                assertEquals("minecraft:crafting_shaped", recipe.get("type").getAsString());
                assertEquals(NS + ":" + tier + suffix, recipe.getAsJsonObject("result").get("id").getAsString());
                assertTrue(features(recipe).contains(feature + tier), tier + suffix + " " + features(recipe));
            }
        });
    }

    @Test
    void D2_minerOutputRecipesAreWrittenPerKindDimensionTierAndLoaded() {
        // Output recipes are laid out as kind/dimension/tier/namespace/item, so this file is the
        // tier 1 overworld coal ore output.
        JsonObject coal = json("data/" + NS + "/recipe/ore/overworld/tier1/minecraft/coal_ore.json");
        assertEquals("ore", coal.get("kind").getAsString());
        assertEquals(List.of("void_miner"), features(coal));
        assertEquals("resource", json("data/" + NS + "/recipe/resource/the_nether/tier1/minecraft/netherrack.json")
                .get("kind").getAsString());
        // Counts this mod's JSON files under recipe/ore and compares the count with the loaded
        // miner recipes of kind ore; equal counts mean each file decoded into a recipe, provided
        // every file there is of kind ore.
        Map<Identifier, Resource> files = ResourceManager.classpath().listResources("recipe/ore",
                r -> r.getNamespace().equals(NS) && r.getPath().endsWith(".json"));
        List<MinerRecipe> ore = TestHost.server().getRecipeManager().recipeMap().byType(MinerRecipe.TYPE.get()).stream()
                .map(RecipeHolder::value).filter(r -> r.kind().equals("ore")).toList();
        assertEquals(files.size(), ore.size(), "every ore output decodes");
        assertTrue(ore.stream().anyMatch(r -> r.appliesTo("ore", 1, Level.OVERWORLD)
                && r.output().stack().is(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("coal_ore")))));
        // Some ore recipe must cover tier 9 in the Nether, the other end from the tier 1 overworld
        // check above.
        assertTrue(ore.stream().anyMatch(r -> r.appliesTo("ore", 9, Level.NETHER)));
    }

    @Test
    void D3_blockStatesBlockModelsAndItemModels() {
        JsonObject spire = json("assets/" + NS + "/blockstates/rubetine_nanite_spire.json").getAsJsonObject("variants");
        assertEquals(NS + ":block/nanobot/rubetine_nanite_spire", spire.getAsJsonObject("facing=north").get("model").getAsString());
        // The east variant is the north model turned 90 degrees about y.
        assertEquals(90, spire.getAsJsonObject("facing=east").get("y").getAsInt());
        assertEquals(NS + ":block/solar_panel_base", json("assets/" + NS + "/models/block/nanobot/rubetine_nanite_spire.json")
                .get("parent").getAsString());
        assertEquals(NS + ":block/rubetine/miner", json("assets/" + NS + "/models/block/rubetine_miner.json")
                .getAsJsonObject("textures").get("1").getAsString());
        assertEquals(NS + ":item/rubetine_crystal", json("assets/" + NS + "/items/rubetine_crystal.json")
                .getAsJsonObject("model").get("model").getAsString());
        assertTrue(json("assets/" + NS + "/blockstates/storm_spire.json").has("variants"));
    }

    @Test
    void D4_translationsInEnglishAndSpanish() {
        // The English name comes from the loaded language through the hover name, while the
        // Spanish strings are read from the raw file.
        assertEquals("Rubetine Void Miner", new ItemStack(TestHost.item("rubetine_miner")).getHoverName().getString());
        JsonObject es = json("assets/" + NS + "/lang/es_es.json");
        assertEquals("Aguja de Nanitos de Rubetine", es.get("block." + NS + ".rubetine_nanite_spire").getAsString());
        assertEquals("Minero del Vacío Definitivo", es.get("block." + NS + ".ultimate_miner").getAsString());
        assertEquals("Desactivado en la configuración", es.get("tooltip." + NS + ".feature_disabled").getAsString());
    }

    @Test
    void D5_blockAndItemTagsReachTheSlotChecks() {
        // Pickaxe mining for a miner and an expansion block is checked through the vanilla block
        // tag.
        assertTrue(block("rubetine_miner").defaultBlockState().is(BlockTags.MINEABLE_WITH_PICKAXE));
        assertTrue(block("storm_spire").defaultBlockState().is(BlockTags.MINEABLE_WITH_PICKAXE));
        // Coolant vents and kind modifiers fill slots only through the tags.
        assertTrue(MinerMultiblocks.isSlotBlock(block("frost_coolant_vent").defaultBlockState()));
        assertTrue(MinerMultiblocks.isSlotBlock(block("stone_modifier").defaultBlockState()));
        assertTrue(SolarMultiblocks.isSlotBlock(block("frost_coolant_vent").defaultBlockState()));
        assertTrue(NanobotMultiblocks.isSlotBlock(block("frost_coolant_vent").defaultBlockState()));
        // A frame block is not in the slot tags, so it must not count as a slot.
        assertFalse(MinerMultiblocks.isSlotBlock(block("rubetine_frame").defaultBlockState()));
        assertTrue(json("data/" + NS + "/tags/item/void_resonators.json").getAsJsonArray("values").toString()
                .contains(NS + ":diamond_resonator"));
    }

    @Test
    void modelsSkipModuleOwnedIdsAndCoverEveryBlockAndItem(@TempDir Path out) {
        assertTrue(ExpansionModules.ownsModels(id("storm_spire")));
        assertFalse(ExpansionModules.ownsModels(id("rubetine_miner")));
        // NO_CACHE writes every file, and join waits for the provider to finish before the folder
        // is inspected.
        new ModModelProvider(new PackOutput(out)).run(CachedOutput.NO_CACHE).join();
        Path states = out.resolve("assets/" + NS + "/blockstates");
        assertTrue(Files.exists(states.resolve("rubetine_miner.json")));
        // Module-owned ids get no block state from this provider, yet the class-path checks below
        // still need one for every registered block, so those files must come from elsewhere on
        // the class path.
        for (String owned : List.of("storm_spire", "rubetine_nanite_spire", "rubetine_void_resourceful_laser", "stone_modifier"))
            assertFalse(Files.exists(states.resolve(owned + ".json")), owned);
        assertFalse(Files.exists(out.resolve("assets/" + NS + "/items/yield_oracle.json")));
        ClassLoader cl = getClass().getClassLoader();
        // Every block and item registered in this namespace needs a block state or item model file
        // on the class path.
        BuiltInRegistries.BLOCK.keySet().stream().filter(k -> k.getNamespace().equals(NS)).forEach(k ->
                assertNotNull(cl.getResource("assets/" + NS + "/blockstates/" + k.getPath() + ".json"), k.toString()));
        BuiltInRegistries.ITEM.keySet().stream().filter(k -> k.getNamespace().equals(NS)).forEach(k ->
                assertNotNull(cl.getResource("assets/" + NS + "/items/" + k.getPath() + ".json"), k.toString()));
    }

    @Test
    void langHasEveryDescriptionIdInBothLanguages() {
        JsonObject en = json("assets/" + NS + "/lang/en_us.json"), es = json("assets/" + NS + "/lang/es_es.json");
        // Equal key sets mean a description id found in the English file below is present in the
        // Spanish file too.
        assertEquals(en.keySet(), es.keySet());
        assertTrue(en.has("itemGroup." + NS));
        BuiltInRegistries.BLOCK.stream().filter(b -> BuiltInRegistries.BLOCK.getKey(b).getNamespace().equals(NS))
                .forEach(b -> assertTrue(en.has(b.getDescriptionId()), b.getDescriptionId()));
        BuiltInRegistries.ITEM.stream().filter(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals(NS))
                .forEach(i -> assertTrue(en.has(i.getDescriptionId()), i.getDescriptionId()));
    }

    @Test
    void everyRecipeIsGatedOnADeclaredFeature() throws IOException {
        Map<String, Boolean> declared = FeatureConfig.snapshot();
        // Lists every recipe JSON of this namespace on the class path, output recipes included.
        Map<Identifier, Resource> files = ResourceManager.classpath().listResources("recipe",
                r -> r.getNamespace().equals(NS) && r.getPath().endsWith(".json"));
        // More than 300 files guards against the listing finding almost nothing and the loop
        // passing trivially.
        assertTrue(files.size() > 300, "recipes: " + files.size());
        for (Map.Entry<Identifier, Resource> file : files.entrySet()) {
            try (Reader reader = file.getValue().openAsReader()) {
                List<String> features = features(JsonParser.parseReader(reader).getAsJsonObject());
                assertFalse(features.isEmpty(), file.getKey().toString());
                // Each feature a recipe names must be a key in the feature config snapshot; its
                // value does not matter here.
                features.forEach(f -> assertTrue(declared.containsKey(f), file.getKey() + " " + f));
            }
        }
    }
}
