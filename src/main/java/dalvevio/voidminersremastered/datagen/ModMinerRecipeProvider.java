package dalvevio.voidminersremastered.datagen;

import dalvevio.voidminersremastered.expansion.mining.MinerKind;
import dalvevio.voidminersremastered.expansion.mining.datagen.MiningMinerRecipeProvider;

import net.minecraft.data.PackOutput;

/**
 * Datagen for the outputs of the base void miner ({@code <tier>_miner}, kind "ore"): vanilla ores
 * and minerals per dimension and tier, written as the mining expansion writes its miner outputs.
 */
public class ModMinerRecipeProvider extends MiningMinerRecipeProvider {
    private static final String OVERWORLD = "minecraft:overworld";
    private static final String NETHER = "minecraft:the_nether";
    private static final String END = "minecraft:the_end";

    public ModMinerRecipeProvider(PackOutput output) {
        super(output);
    }

    @Override
    protected void build() {
        MinerKind k = MinerKind.ORE;
        // Overworld: coal, iron and copper from tier 1, the rarer ores up the tiers.
        add(k, OVERWORLD, 1, "minecraft:coal_ore", 20.0F);
        add(k, OVERWORLD, 1, "minecraft:iron_ore", 14.0F);
        add(k, OVERWORLD, 1, "minecraft:copper_ore", 14.0F);
        add(k, OVERWORLD, 2, "minecraft:gold_ore", 8.0F);
        add(k, OVERWORLD, 2, "minecraft:redstone_ore", 8.0F);
        add(k, OVERWORLD, 2, "minecraft:lapis_ore", 6.0F);
        add(k, OVERWORLD, 3, "minecraft:deepslate_iron_ore", 6.0F);
        add(k, OVERWORLD, 3, "minecraft:deepslate_gold_ore", 4.0F);
        add(k, OVERWORLD, 4, "minecraft:diamond_ore", 3.0F);
        add(k, OVERWORLD, 5, "minecraft:emerald_ore", 2.0F);
        add(k, OVERWORLD, 6, "minecraft:deepslate_diamond_ore", 2.0F);
        add(k, OVERWORLD, 7, "minecraft:deepslate_emerald_ore", 1.5F);
        // Nether: quartz and gold ores, ancient debris high up.
        add(k, NETHER, 1, "minecraft:nether_quartz_ore", 16.0F);
        add(k, NETHER, 1, "minecraft:nether_gold_ore", 12.0F);
        add(k, NETHER, 3, "minecraft:glowstone_dust", 6.0F);
        add(k, NETHER, 6, "minecraft:ancient_debris", 1.0F);
        add(k, NETHER, 9, "minecraft:netherite_scrap", 0.5F);
        // End: no ores of its own, so minerals: obsidian first, gems higher up.
        add(k, END, 1, "minecraft:obsidian", 10.0F);
        add(k, END, 2, "minecraft:amethyst_shard", 4.0F);
        add(k, END, 4, "minecraft:diamond", 1.0F);
        add(k, END, 5, "minecraft:emerald", 1.0F);
    }

    @Override
    public String getName() {
        return "Void Miners base miner outputs";
    }
}
