/*
 * Generates one conditional miner-output recipe JSON for each kind, dimension, tier and item entry
 * in the expansion's tables. run clears the shared recipes map, then calls build, which fills it
 * through resource, botanic, mob and botanicCompat, writes each stored object with saveStable and
 * joins the writes into one future. Every table entry passes through add, directly or via addAll's
 * "item:weight" parsing; add checks the item, assembles feature and mod_loaded conditions, derives
 * the recipe id and rejects duplicates. The map is instance state, so the clear at the top of run
 * has to come before build.
 */
package dalvevio.voidminersremastered.expansion.mining.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import dalvevio.voidminersremastered.expansion.mining.MinerKind;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;

/**
 * Datagen for the miner output recipes of the mining expansion.
 */
public class MiningMinerRecipeProvider implements DataProvider {
    /**
     * Dimension ids given to add; only their path goes into the recipe id, and a namespace other
     * than minecraft would add a mod_loaded condition.
     */
    private static final String OVERWORLD = "minecraft:overworld";
    private static final String NETHER = "minecraft:the_nether";
    private static final String END = "minecraft:the_end";

    /**
     * add compares the raw item string against this constant to attach the extra umbraline feature
     * condition, so the id has to be written exactly like this to be detected.
     */
    private static final String UMBRALINE = "voidminersremastered:umbraline_shard";

    /**
     * Maps recipe ids to data-pack files under the recipe directory, e.g. voidminersremastered:a/b
     * becomes data/voidminersremastered/recipe/a/b.json.
     */
    private final PackOutput.PathProvider pathProvider;
    /**
     * Insertion order sets the write order, and the return value of put is how add spots a
     * repeated id.
     */
    private final Map<Identifier, JsonObject> recipes = new LinkedHashMap<>();

    public MiningMinerRecipeProvider(PackOutput output) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
    }

    /**
     * Calling this twice without clearing recipes would throw on the first repeated id, which is
     * why run clears first.
     */
    protected void build() {
        resource();
        botanic();
        mob();
        botanicCompat();
    }

    private void resource() {
        MinerKind k = MinerKind.RESOURCE;
        // Overworld: common stones at tier 1, rarer blocks up the tiers.
        add(k, OVERWORLD, 1, "minecraft:cobblestone", 20.0F);
        add(k, OVERWORLD, 1, "minecraft:stone", 16.0F);
        add(k, OVERWORLD, 1, "minecraft:gravel", 12.0F);
        add(k, OVERWORLD, 1, "minecraft:sand", 12.0F);
        add(k, OVERWORLD, 1, "minecraft:dirt", 10.0F);
        add(k, OVERWORLD, 1, "minecraft:andesite", 8.0F);
        add(k, OVERWORLD, 1, "minecraft:diorite", 8.0F);
        add(k, OVERWORLD, 1, "minecraft:granite", 8.0F);
        add(k, OVERWORLD, 1, "minecraft:clay", 4.0F);
        add(k, OVERWORLD, 1, "minecraft:flint", 4.0F);
        // Umbraline is added again at tiers 5 and 7 with larger weights; the tier segment of the
        // recipe id keeps all three overworld entries distinct.
        add(k, OVERWORLD, 1, UMBRALINE, 1.5F);
        add(k, OVERWORLD, 2, "minecraft:deepslate", 10.0F);
        add(k, OVERWORLD, 2, "minecraft:cobbled_deepslate", 10.0F);
        add(k, OVERWORLD, 2, "minecraft:tuff", 6.0F);
        add(k, OVERWORLD, 2, "minecraft:calcite", 4.0F);
        add(k, OVERWORLD, 2, "minecraft:red_sand", 6.0F);
        add(k, OVERWORLD, 2, "minecraft:mud", 3.0F);
        add(k, OVERWORLD, 2, "minecraft:terracotta", 4.0F);
        add(k, OVERWORLD, 3, "minecraft:obsidian", 3.0F);
        add(k, OVERWORLD, 3, "minecraft:dripstone_block", 4.0F);
        add(k, OVERWORLD, 3, "minecraft:ice", 4.0F);
        add(k, OVERWORLD, 3, "minecraft:packed_ice", 3.0F);
        add(k, OVERWORLD, 3, "minecraft:snow_block", 4.0F);
        add(k, OVERWORLD, 4, "minecraft:amethyst_shard", 3.0F);
        add(k, OVERWORLD, 4, "minecraft:blue_ice", 1.0F);
        add(k, OVERWORLD, 4, "minecraft:smooth_basalt", 2.0F);
        add(k, OVERWORLD, 5, "minecraft:crying_obsidian", 1.0F);
        add(k, OVERWORLD, 5, UMBRALINE, 2.0F);
        add(k, OVERWORLD, 7, UMBRALINE, 3.0F);
        // Nether: nether stones at tier 1, magma and glowstone mid-tier, crying obsidian higher up.
        add(k, NETHER, 1, "minecraft:netherrack", 20.0F);
        add(k, NETHER, 1, "minecraft:soul_sand", 8.0F);
        add(k, NETHER, 1, "minecraft:soul_soil", 8.0F);
        add(k, NETHER, 1, "minecraft:blackstone", 10.0F);
        add(k, NETHER, 1, "minecraft:basalt", 10.0F);
        add(k, NETHER, 1, "minecraft:gravel", 4.0F);
        add(k, NETHER, 1, UMBRALINE, 1.0F);
        add(k, NETHER, 2, "minecraft:magma_block", 4.0F);
        add(k, NETHER, 2, "minecraft:glowstone", 3.0F);
        add(k, NETHER, 3, "minecraft:obsidian", 2.0F);
        add(k, NETHER, 4, "minecraft:crying_obsidian", 1.0F);
        // End: end stone is the common output; purpur appears at tier 2.
        add(k, END, 1, "minecraft:end_stone", 24.0F);
        add(k, END, 1, "minecraft:obsidian", 4.0F);
        add(k, END, 1, UMBRALINE, 2.0F);
        add(k, END, 2, "minecraft:purpur_block", 4.0F);
        add(k, END, 5, UMBRALINE, 3.0F);
    }

    private void botanic() {
        MinerKind k = MinerKind.BOTANIC;
        // Arrays are named after the tier they are added at; entries are bare vanilla paths that
        // addAll prefixes with minecraft:, and weights may be fractional, such as 0.5.
        String[] t1 = { "oak_log:12", "birch_log:10", "spruce_log:10", "oak_leaves:6", "birch_leaves:4",
            "spruce_leaves:4", "oak_sapling:4", "birch_sapling:3", "spruce_sapling:3",
            "wheat_seeds:8", "wheat:4", "dandelion:4", "poppy:4", "sugar_cane:5", "bamboo:4", "kelp:4",
            "pumpkin:3", "melon_slice:4", "carrot:3", "potato:3", "beetroot_seeds:3", "apple:2",
            "vine:3", "lily_pad:2", "brown_mushroom:2", "red_mushroom:2", "cactus:3",
            "short_grass:3", "fern:2" };
        String[] t2 = { "jungle_log:8", "acacia_log:8", "dark_oak_log:8", "mangrove_log:6", "cherry_log:6",
            "jungle_sapling:2", "acacia_sapling:2", "dark_oak_sapling:2", "mangrove_propagule:2",
            "cherry_sapling:2", "blue_orchid:2", "allium:2", "azure_bluet:2", "red_tulip:2",
            "orange_tulip:2", "white_tulip:2", "pink_tulip:2", "oxeye_daisy:2", "cornflower:2",
            "lily_of_the_valley:2", "cocoa_beans:3", "sweet_berries:3", "glow_berries:2", "moss_block:3",
            "pink_petals:2" };
        String[] t3 = { "sunflower:2", "lilac:2", "rose_bush:2", "peony:2", "torchflower_seeds:1",
            "pitcher_pod:1", "spore_blossom:1", "azalea:2", "flowering_azalea:1", "big_dripleaf:1",
            "glow_lichen:2", "sea_pickle:2",
            "red_dye:2", "yellow_dye:2", "blue_dye:2", "white_dye:2", "green_dye:2", "brown_dye:2", "black_dye:2" };
        String[] t5 = { "golden_carrot:0.5", "wither_rose:0.3", "honeycomb:1" };
        addAll(k, OVERWORLD, 1, t1);
        addAll(k, OVERWORLD, 2, t2);
        addAll(k, OVERWORLD, 3, t3);
        addAll(k, OVERWORLD, 5, t5);
        addAll(k, NETHER, 1, new String[] {
            "crimson_stem:10", "warped_stem:10", "crimson_fungus:3", "warped_fungus:3", "nether_wart:6",
            "weeping_vines:3", "twisting_vines:3", "crimson_roots:2", "warped_roots:2" });
        addAll(k, NETHER, 2, new String[] { "shroomlight:2", "nether_wart_block:3", "warped_wart_block:3" });
        addAll(k, NETHER, 5, new String[] { "wither_rose:0.5" });
        addAll(k, END, 1, new String[] { "chorus_fruit:10" });
        addAll(k, END, 3, new String[] { "chorus_flower:2" });
    }

    private void mob() {
        MinerKind k = MinerKind.MOB;
        addAll(k, OVERWORLD, 1, new String[] {
            "rotten_flesh:16", "bone:14", "string:12", "spider_eye:6", "gunpowder:8", "arrow:6",
            "feather:8", "leather:6", "beef:4", "porkchop:4", "chicken:4", "mutton:3",
            "white_wool:4", "egg:4", "ink_sac:4", "slime_ball:3" });
        addAll(k, OVERWORLD, 2, new String[] {
            "ender_pearl:4", "phantom_membrane:2", "glow_ink_sac:2", "rabbit_hide:3", "rabbit_foot:1",
            "turtle_scute:1", "armadillo_scute:2", "cod:3", "salmon:3" });
        addAll(k, OVERWORLD, 3, new String[] {
            "iron_ingot:3", "experience_bottle:2", "prismarine_shard:3", "prismarine_crystals:2",
            "nautilus_shell:1" });
        addAll(k, OVERWORLD, 4, new String[] { "emerald:2", "saddle:1", "name_tag:1", "breeze_rod:1" });
        addAll(k, OVERWORLD, 5, new String[] { "totem_of_undying:0.5", "goat_horn:0.5" });
        addAll(k, OVERWORLD, 6, new String[] { "trident:0.3", "heavy_core:0.1" });
        // nether_star is listed at tier 9 in all three dimensions; the dimension path in each
        // recipe id keeps them from colliding.
        addAll(k, OVERWORLD, 9, new String[] { "nether_star:0.25" });
        addAll(k, NETHER, 1, new String[] {
            "gold_nugget:10", "rotten_flesh:8", "bone:8", "coal:4", "leather:4", "porkchop:4",
            "string:4", "magma_cream:5" });
        addAll(k, NETHER, 2, new String[] { "blaze_rod:6", "ghast_tear:2", "gold_ingot:2" });
        addAll(k, NETHER, 5, new String[] { "wither_skeleton_skull:0.5" });
        addAll(k, NETHER, 9, new String[] { "nether_star:1" });
        addAll(k, END, 1, new String[] { "ender_pearl:16" });
        addAll(k, END, 4, new String[] { "shulker_shell:3" });
        addAll(k, END, 6, new String[] { "dragon_breath:1" });
        addAll(k, END, 8, new String[] { "elytra:0.1", "dragon_head:0.1" });
        addAll(k, END, 9, new String[] { "nether_star:0.5" });
    }

    /** Botanic outputs from other mods; each recipe is gated on its item's mod being loaded. */
    private void botanicCompat() {
        MinerKind k = MinerKind.BOTANIC;
        for (String item : new String[] { "cabbage_seeds:3", "tomato_seeds:3", "rice:3", "onion:3" }) {
            // Splitting on ':' gives path and weight, e.g. "rice:3" becomes farmersdelight:rice
            // with weight 3; these ids skip the registry check and get a mod_loaded condition
            // instead.
            String[] parts = item.split(":");
            add(k, OVERWORLD, 2, "farmersdelight:" + parts[0], Float.parseFloat(parts[1]));
        }
        for (String color : new String[] { "white", "orange", "magenta", "light_blue", "yellow",
                "lime", "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown",
                "green", "red", "black" }) {
            // One recipe per color, sixteen in all, each with weight 1.
            add(k, OVERWORLD, 3, "botania:" + color + "_mystical_flower", 1.0F);
        }
        for (String log : new String[] { "fir_log", "redwood_log", "mahogany_log", "jacaranda_log",
                "willow_log", "magic_log", "palm_log", "dead_log", "umbran_log" }) {
            add(k, OVERWORLD, 2, "biomesoplenty:" + log, 4.0F);
        }
        add(k, NETHER, 2, "biomesoplenty:hellbark_log", 4.0F);
        add(k, OVERWORLD, 3, "mysticalagriculture:inferium_essence", 2.0F);
    }

    /** For bulk lists of vanilla items written as "item:weight" strings. */
    private void addAll(MinerKind kind, String dimension, int minTier, String[] entries) {
        for (String entry : entries) {
            // Splits at the last colon, so "golden_carrot:0.5" yields minecraft:golden_carrot at
            // weight 0.5. An entry with no colon makes substring(0, -1) throw, and a non-numeric
            // weight throws NumberFormatException; either one aborts the run.
            int split = entry.lastIndexOf(':');
            add(kind, dimension, minTier, "minecraft:" + entry.substring(0, split),
                    Float.parseFloat(entry.substring(split + 1)));
        }
    }

    /**
     * Turns one table entry into recipe JSON and stores it under its derived id; an unknown
     * vanilla or own item, or a repeated id, throws IllegalStateException and stops generation.
     */
    protected void add(MinerKind kind, String dimension, int minTier, String item, float weight) {
        Identifier itemId = Identifier.parse(item);
        Identifier dimensionId = Identifier.parse(dimension);
        // Vanilla and own items must be registered; other mods' items are only gated by mod_loaded.
        boolean ours = itemId.getNamespace().equals("minecraft") || itemId.getNamespace().equals("voidminersremastered");
        // Items from other namespaces skip this lookup and depend on their mod_loaded condition
        // instead.
        if (ours && !BuiltInRegistries.ITEM.containsKey(itemId)) {
            throw new IllegalStateException("Unknown item " + itemId + " in the mining output tables");
        }

        // The kind's feature flag always comes first; Umbraline adds a second flag, so both have
        // to be enabled for that output.
        JsonArray conditions = new JsonArray();
        conditions.add(feature(kind.featureRoot));
        if (item.equals(UMBRALINE)) conditions.add(feature("umbraline"));
        // A set, so an item and a dimension from the same mod produce a single mod_loaded
        // condition, with the item's mod added first.
        Set<String> mods = new LinkedHashSet<>();
        if (!itemId.getNamespace().equals("minecraft") && !itemId.getNamespace().equals("voidminersremastered")) mods.add(itemId.getNamespace());
        if (!dimensionId.getNamespace().equals("minecraft")) mods.add(dimensionId.getNamespace());
        for (String mod : mods) {
            JsonObject condition = new JsonObject();
            condition.addProperty("type", "neoforge:mod_loaded");
            condition.addProperty("modid", mod);
            conditions.add(condition);
        }

        JsonObject stack = new JsonObject();
        // The stack is always a single item; how often it appears comes only from the weight.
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

        // Path is kind id, dimension path, tier, item namespace, item path, e.g. RESOURCE,
        // OVERWORLD, tier 1, minecraft:cobblestone gives <RESOURCE
        // id>/overworld/tier1/minecraft/cobblestone; the dimension namespace is left out.
        Identifier id = Identifier.fromNamespaceAndPath("voidminersremastered",
                kind.id + "/" + dimensionId.getPath() + "/tier" + minTier + "/" + itemId.getNamespace() + "/" + itemId.getPath());
        // put returns the previous JSON for an id already present, so adding the same kind,
        // dimension path, tier and item twice fails here.
        if (recipes.put(id, json) != null) {
            throw new IllegalStateException("Duplicate miner recipe " + id);
        }
    }

    /**
     * Builds a voidminersremastered:feature_enabled condition naming one feature key; add uses it
     * for the kind's root feature and for umbraline.
     */
    private static JsonObject feature(String key) {
        JsonObject condition = new JsonObject();
        condition.addProperty("type", "voidminersremastered:feature_enabled");
        condition.addProperty("feature", key);
        return condition;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        // Clearing first means run can be called again on the same instance without tripping the
        // duplicate check in add.
        recipes.clear();
        build();
        List<CompletableFuture<?>> futures = new ArrayList<>();
        // Each object is serialized through saveStable to the path derived from its recipe id.
        recipes.forEach((id, json) -> futures.add(DataProvider.saveStable(output, json, pathProvider.json(id))));
        // Completes once every write has completed; with an empty map, allOf returns an already
        // completed future.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture<?>[]::new));
    }

    @Override
    public String getName() {
        return "Void Miners mining expansion miner outputs";
    }
}
