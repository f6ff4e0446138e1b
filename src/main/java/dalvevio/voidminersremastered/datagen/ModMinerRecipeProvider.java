package dalvevio.voidminersremastered.datagen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dalvevio.voidminersremastered.expansion.mining.MinerKind;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;

/**
 * Datagen for the outputs of the base void miner ({@code <tier>_miner}, kind "ore"): vanilla ores
 * and minerals per dimension and tier, in the JSON of the mining expansion's miner outputs.
 */
public class ModMinerRecipeProvider implements DataProvider {
    private static final String OVERWORLD = "minecraft:overworld";
    private static final String NETHER = "minecraft:the_nether";
    private static final String END = "minecraft:the_end";

    private final PackOutput.PathProvider pathProvider;
    private final Map<Identifier, JsonObject> recipes = new LinkedHashMap<>();

    public ModMinerRecipeProvider(PackOutput output) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
    }

    private void build() {
        // Overworld: coal, iron and copper from tier 1, the rarer ores up the tiers.
        add(OVERWORLD, 1, "coal_ore", 20.0F);
        add(OVERWORLD, 1, "iron_ore", 14.0F);
        add(OVERWORLD, 1, "copper_ore", 14.0F);
        add(OVERWORLD, 2, "gold_ore", 8.0F);
        add(OVERWORLD, 2, "redstone_ore", 8.0F);
        add(OVERWORLD, 2, "lapis_ore", 6.0F);
        add(OVERWORLD, 3, "deepslate_iron_ore", 6.0F);
        add(OVERWORLD, 3, "deepslate_gold_ore", 4.0F);
        add(OVERWORLD, 4, "diamond_ore", 3.0F);
        add(OVERWORLD, 5, "emerald_ore", 2.0F);
        add(OVERWORLD, 6, "deepslate_diamond_ore", 2.0F);
        add(OVERWORLD, 7, "deepslate_emerald_ore", 1.5F);
        // Nether: quartz and gold ores, ancient debris high up.
        add(NETHER, 1, "nether_quartz_ore", 16.0F);
        add(NETHER, 1, "nether_gold_ore", 12.0F);
        add(NETHER, 3, "glowstone_dust", 6.0F);
        add(NETHER, 6, "ancient_debris", 1.0F);
        add(NETHER, 9, "netherite_scrap", 0.5F);
        // End: no ores of its own, so minerals: obsidian first, gems higher up.
        add(END, 1, "obsidian", 10.0F);
        add(END, 2, "amethyst_shard", 4.0F);
        add(END, 4, "diamond", 1.0F);
        add(END, 5, "emerald", 1.0F);
    }

    private void add(String dimension, int minTier, String item, float weight) {
        Identifier itemId = Identifier.withDefaultNamespace(item);
        Identifier dimensionId = Identifier.parse(dimension);
        MinerKind kind = MinerKind.ORE;

        JsonArray conditions = new JsonArray();
        JsonObject feature = new JsonObject();
        feature.addProperty("type", "voidminersremastered:feature_enabled");
        feature.addProperty("feature", kind.featureRoot);
        conditions.add(feature);

        JsonObject stack = new JsonObject();
        stack.addProperty("count", 1);
        stack.addProperty("id", itemId.toString());
        JsonObject output = new JsonObject();
        output.add("stack", stack);
        output.addProperty("weight", weight);

        JsonObject json = new JsonObject();
        json.add("neoforge:conditions", conditions);
        json.addProperty("type", "voidminersremastered:miner");
        json.addProperty("kind", kind.id);
        json.addProperty("dimension", dimensionId.toString());
        json.addProperty("minTier", minTier);
        json.add("output", output);

        // e.g. "ore/overworld/tier1/minecraft/coal_ore", as the mining expansion names its outputs.
        Identifier id = Identifier.fromNamespaceAndPath("voidminersremastered",
                kind.id + "/" + dimensionId.getPath() + "/tier" + minTier + "/" + itemId.getNamespace() + "/" + itemId.getPath());
        if (recipes.put(id, json) != null) {
            throw new IllegalStateException("Duplicate miner recipe " + id);
        }
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        recipes.clear();
        build();
        List<CompletableFuture<?>> futures = new ArrayList<>();
        recipes.forEach((id, json) -> futures.add(DataProvider.saveStable(output, json, pathProvider.json(id))));
        return CompletableFuture.allOf(futures.toArray(CompletableFuture<?>[]::new));
    }

    @Override
    public String getName() {
        return "Void Miners base miner outputs";
    }
}
