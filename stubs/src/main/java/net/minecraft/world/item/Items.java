// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The vanilla items the mod names (its code and its miner output tables), registered into
 * BuiltInRegistries.ITEM: a block item for every vanilla block, a plain item for the rest.
 */
public final class Items {
    private Items() {}

    /**
     * Only these names and the items for blocks exist here; the game registers every vanilla item,
     * so any other vanilla item id is absent from BuiltInRegistries.ITEM.
     */
    private static final String NAMES = ""
            + "acacia_log acacia_sapling air allium amethyst_shard andesite apple armadillo_scute arrow azalea "
            + "azure_bluet bamboo barrier basalt beacon beef beetroot_seeds big_dripleaf birch_leaves birch_log "
            + "birch_sapling black_dye blackstone blaze_powder blaze_rod blue_dye blue_ice blue_orchid bone "
            + "breeze_rod brown_dye brown_mushroom bucket cactus calcite carrot cherry_log cherry_sapling chicken "
            + "chorus_flower chorus_fruit clay coal cobbled_deepslate cobblestone cocoa_beans cod compass "
            + "cooked_beef copper_ingot cornflower crimson_fungus crimson_roots crimson_stem crying_obsidian "
            + "dandelion dark_oak_log dark_oak_sapling deepslate diamond diamond_block diamond_pickaxe diorite dirt "
            + "dragon_breath dragon_head dripstone_block egg elytra emerald end_crystal end_stone ender_eye "
            + "ender_pearl experience_bottle feather fern flint flowering_azalea ghast_tear glass "
            + "glistering_melon_slice glow_berries glow_ink_sac glow_lichen glowstone glowstone_dust goat_horn "
            + "gold_ingot gold_nugget golden_apple golden_carrot granite gravel green_dye gunpowder hay_block "
            + "heavy_core honeycomb ice ink_sac iron_ingot iron_pickaxe jungle_log jungle_sapling kelp lapis_lazuli "
            + "lava_bucket leather lightning_rod lilac lily_of_the_valley lily_pad lodestone magma_block "
            + "magma_cream mangrove_log mangrove_propagule melon_slice moss_block mud mutton name_tag "
            + "nautilus_shell nether_star nether_wart nether_wart_block netherite_ingot netherite_pickaxe "
            + "netherite_scrap netherrack oak_leaves oak_log oak_sapling obsidian orange_tulip oxeye_daisy "
            + "packed_ice peony phantom_membrane pink_petals pink_tulip pitcher_pod poppy porkchop potato "
            + "prismarine_crystals prismarine_shard pufferfish pumpkin purpur_block quartz rabbit_foot rabbit_hide "
            + "red_dye red_mushroom red_sand red_tulip redstone redstone_block rose_bush rotten_flesh saddle salmon "
            + "sand sea_pickle short_grass shroomlight shulker_shell slime_ball smooth_basalt snow_block soul_sand "
            + "soul_soil spider_eye spore_blossom spruce_leaves spruce_log spruce_sapling stone string sugar "
            + "sugar_cane sunflower sweet_berries terracotta torchflower_seeds totem_of_undying trident tuff "
            + "turtle_scute twisting_vines vine warped_fungus warped_roots warped_stem warped_wart_block "
            + "weeping_vines wheat wheat_seeds white_dye white_tulip white_wool wither_rose wither_skeleton_skull "
            + "yellow_dye ";
    /**
     * Apart from block items, every item here is a plain Item whose only setting is a stack size
     * from this set or SIXTEEN, so the pickaxes, trident, elytra and foods carry none of the tool,
     * durability or food data the game gives them.
     */
    private static final Set<String> SINGLE = Set.of("lava_bucket", "diamond_pickaxe", "iron_pickaxe",
            "netherite_pickaxe", "trident", "elytra", "totem_of_undying", "saddle");
    private static final Set<String> SIXTEEN = Set.of("bucket", "ender_pearl", "egg");
    private static final Map<String, Item> VANILLA = bootstrap();

    public static final Item AIR = get("air");
    public static final Item BARRIER = get("barrier");
    public static final Item BEACON = get("beacon");
    public static final Item BLAZE_POWDER = get("blaze_powder");
    public static final Item BLAZE_ROD = get("blaze_rod");
    public static final Item BONE = get("bone");
    public static final Item BUCKET = get("bucket");
    public static final Item COMPASS = get("compass");
    public static final Item COOKED_BEEF = get("cooked_beef");
    public static final Item COPPER_INGOT = get("copper_ingot");
    public static final Item DIAMOND = get("diamond");
    public static final Item DIAMOND_BLOCK = get("diamond_block");
    public static final Item DIAMOND_PICKAXE = get("diamond_pickaxe");
    public static final Item EMERALD = get("emerald");
    public static final Item ENDER_EYE = get("ender_eye");
    public static final Item ENDER_PEARL = get("ender_pearl");
    public static final Item END_CRYSTAL = get("end_crystal");
    public static final Item FEATHER = get("feather");
    public static final Item GHAST_TEAR = get("ghast_tear");
    public static final Item GLASS = get("glass");
    public static final Item GLISTERING_MELON_SLICE = get("glistering_melon_slice");
    public static final Item GLOWSTONE_DUST = get("glowstone_dust");
    public static final Item GOLDEN_APPLE = get("golden_apple");
    public static final Item GOLDEN_CARROT = get("golden_carrot");
    public static final Item GOLD_INGOT = get("gold_ingot");
    public static final Item HAY_BLOCK = get("hay_block");
    public static final Item IRON_INGOT = get("iron_ingot");
    public static final Item IRON_PICKAXE = get("iron_pickaxe");
    public static final Item LAPIS_LAZULI = get("lapis_lazuli");
    public static final Item LAVA_BUCKET = get("lava_bucket");
    public static final WeatheringCopperItems LIGHTNING_ROD = new WeatheringCopperItems(new WeatheringCopperItems.Stages(get("lightning_rod")));
    public static final Item LODESTONE = get("lodestone");
    public static final Item MAGMA_CREAM = get("magma_cream");
    public static final Item NAUTILUS_SHELL = get("nautilus_shell");
    public static final Item NETHERITE_INGOT = get("netherite_ingot");
    public static final Item NETHERITE_PICKAXE = get("netherite_pickaxe");
    public static final Item NETHERITE_SCRAP = get("netherite_scrap");
    public static final Item NETHER_STAR = get("nether_star");
    public static final Item OAK_SAPLING = get("oak_sapling");
    public static final Item OBSIDIAN = get("obsidian");
    public static final Item PHANTOM_MEMBRANE = get("phantom_membrane");
    public static final Item PRISMARINE_CRYSTALS = get("prismarine_crystals");
    public static final Item PRISMARINE_SHARD = get("prismarine_shard");
    public static final Item PUFFERFISH = get("pufferfish");
    public static final Item QUARTZ = get("quartz");
    public static final Item RABBIT_FOOT = get("rabbit_foot");
    public static final Item REDSTONE = get("redstone");
    public static final Item REDSTONE_BLOCK = get("redstone_block");
    public static final Item SLIME_BALL = get("slime_ball");
    public static final Item SUGAR = get("sugar");

    private static Map<String, Item> bootstrap() {
        Map<String, Item> out = new LinkedHashMap<>();
        // The blocks come first, as in the game's own start.
        Block air = Blocks.AIR;
        List<Holder.Reference<Block>> blocks = BuiltInRegistries.BLOCK.listElements()
                .filter(ref -> ref.key().identifier().getNamespace().equals("minecraft")).toList();
        // Every minecraft block in the registry gets a BlockItem here, while the game leaves some
        // blocks, such as fire, without an item.
        for (Holder.Reference<Block> ref : blocks) {
            String path = ref.key().identifier().getPath();
            out.put(path, register(path, new BlockItem(ref.value(), properties(path).useBlockDescriptionPrefix())));
        }
        for (String path : NAMES.trim().split(" ")) {
            if (!out.containsKey(path)) out.put(path, register(path, new Item(properties(path))));
        }
        return out;
    }

    private static Item.Properties properties(String path) {
        Item.Properties properties = new Item.Properties()
                .setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path)));
        if (SINGLE.contains(path)) properties.stacksTo(1);
        if (SIXTEEN.contains(path)) properties.stacksTo(16);
        return properties;
    }

    private static Item register(String path, Item item) {
        BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), item);
        return item;
    }

    private static Item get(String path) {
        return VANILLA.get(path);
    }
}
