// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The vanilla blocks the mod names, and those its miner outputs name; each registers itself. */
public class Blocks {
    public static final Block AIR = register("air", Properties.of().air());
    public static final Block COBBLESTONE = register("cobblestone", Properties.of().strength(2.0f, 6.0f).requiresCorrectToolForDrops());
    public static final Block OBSIDIAN = register("obsidian", Properties.of().strength(50.0f, 1200.0f).requiresCorrectToolForDrops());
    public static final Block REDSTONE_BLOCK = register("redstone_block", Properties.of().strength(5.0f, 6.0f).requiresCorrectToolForDrops());
    public static final Block PACKED_ICE = register("packed_ice", Properties.of().strength(0.5f));
    public static final Block BLUE_ICE = register("blue_ice", Properties.of().strength(2.8f));
    public static final Block MOSS_BLOCK = register("moss_block", Properties.of().strength(0.1f));
    public static final WeatheringCopperBlocks COPPER_BLOCK = new WeatheringCopperBlocks(new WeatheringCopperBlocks.Weathering(
            register("copper_block", Properties.of().strength(3.0f, 6.0f).requiresCorrectToolForDrops())));

    static {
        // One strength covers the whole group, where the game gives several their own, such as
        // deepslate 3, netherrack 0.4, and end stone 3 and 9.
        for (String id : List.of("stone", "andesite", "diorite", "granite", "deepslate", "cobbled_deepslate", "tuff", "calcite",
                "terracotta", "dripstone_block", "smooth_basalt", "crying_obsidian", "netherrack", "blackstone", "basalt",
                "magma_block", "end_stone", "purpur_block"))
            register(id, Properties.of().strength(1.5f, 6.0f).requiresCorrectToolForDrops());
        // The base miner's outputs (ModMinerRecipeProvider).
        for (String id : List.of("coal_ore", "iron_ore", "copper_ore", "gold_ore", "redstone_ore", "lapis_ore", "diamond_ore",
                "emerald_ore", "deepslate_iron_ore", "deepslate_gold_ore", "deepslate_diamond_ore", "deepslate_emerald_ore",
                "nether_quartz_ore", "nether_gold_ore", "ancient_debris"))
            register(id, Properties.of().strength(3.0f, 3.0f).requiresCorrectToolForDrops());
        for (String id : List.of("gravel", "sand", "red_sand", "dirt", "clay", "mud", "soul_sand", "soul_soil", "snow_block", "ice",
                "glowstone", "pumpkin", "oak_leaves", "birch_leaves", "spruce_leaves", "shroomlight", "nether_wart_block",
                "warped_wart_block", "white_wool", "chorus_flower", "big_dripleaf", "cactus", "wither_skeleton_skull", "dragon_head"))
            register(id, Properties.of().strength(0.5f));
        // These are plain blocks with no axis property, while the game's logs and stems carry one.
        for (String id : List.of("oak_log", "birch_log", "spruce_log", "jungle_log", "acacia_log", "dark_oak_log", "mangrove_log",
                "cherry_log", "crimson_stem", "warped_stem", "bamboo", "heavy_core"))
            register(id, Properties.of().strength(2.0f));
        for (String id : List.of("oak_sapling", "birch_sapling", "spruce_sapling", "jungle_sapling", "acacia_sapling",
                "dark_oak_sapling", "mangrove_propagule", "cherry_sapling", "dandelion", "poppy", "blue_orchid", "allium",
                "azure_bluet", "red_tulip", "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower",
                "lily_of_the_valley", "wither_rose", "sunflower", "lilac", "rose_bush", "peony", "pink_petals", "spore_blossom",
                "azalea", "flowering_azalea", "sea_pickle", "sugar_cane", "kelp", "lily_pad", "brown_mushroom", "red_mushroom",
                "crimson_fungus", "warped_fungus", "nether_wart", "weeping_vines", "twisting_vines"))
            register(id, Properties.of());
        for (String id : List.of("short_grass", "fern", "vine", "glow_lichen", "crimson_roots", "warped_roots"))
            register(id, Properties.of().replaceable());
    }

    /**
     * No setId is done here, unlike the game's registration, so description ids come from the
     * registry key in Block.getDescriptionId.
     */
    private static Block register(String id, Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, id, new Block(properties));
    }
}
