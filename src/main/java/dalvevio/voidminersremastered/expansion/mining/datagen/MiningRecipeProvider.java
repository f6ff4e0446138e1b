/*
 * Builds the mining expansion's crafting recipes, and each one is saved with
 * FeatureEnabledCondition entries for the feature paths it depends on. buildRecipes makes two
 * passes over the crystal sets. The first adds umbraline upgrade recipes for each set's speed,
 * energy and item modifiers, and each tier takes the previous tier's modifier of the same type as
 * its centre. The second adds one laser miner recipe per set. Fixed recipes then follow for the
 * three kind modifiers, the five resonators and the yield oracle.
 */
package dalvevio.voidminersremastered.expansion.mining.datagen;

import java.util.List;

import dalvevio.voidminersremastered.common.condition.FeatureEnabledCondition;
import dalvevio.voidminersremastered.expansion.mining.MinerKind;
import dalvevio.voidminersremastered.expansion.mining.MiningContent;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.init.ModBlocks;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.conditions.ICondition;

public class MiningRecipeProvider extends RecipeProvider {
    protected MiningRecipeProvider(BootstrapContext<Recipe<?>> context, BootstrapContext<Advancement> advancement) {
        super(context, advancement);
    }

    /**
     * Builds one FeatureEnabledCondition for each path and attaches all of them to the inherited
     * output, so every listed path becomes a condition on the saved recipe.
     */
    private RecipeOutput when(String... featurePath) {
        ICondition[] conditions = new ICondition[featurePath.length];
        for (int i = 0; i < featurePath.length; i++) {
            conditions[i] = new FeatureEnabledCondition(featurePath[i]);
        }
        return output.withConditions(conditions);
    }

    /**
     * Gives an explicit recipe id in the mod namespace; modifierVariant uses it to place upgrade
     * recipes under umbraline/.
     */
    private static ResourceKey<Recipe<?>> recipeKey(String path) {
        return ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath("voidminersremastered", path));
    }

    @Override
    protected void buildRecipes() {
        List<CrystalSet> sets = CrystalSet.sets();
        Item umbraline = MiningContent.UMBRALINE_SHARD.get();

        for (int i = 0; i < sets.size(); i++) {
            CrystalSet set = sets.get(i);
            // A set with no CRYSTAL item gets no upgrade recipes, because the recipe ring is made
            // of that crystal. Such a set's modifiers are still read as the centre ingredient for
            // the next tier.
            if (set.CRYSTAL == null) continue;
            modifierVariant(set, set.SPEED_MOD.get(),
                    i > 0 ? sets.get(i - 1).SPEED_MOD.get() : ModBlocks.NULL_MOD.get(), umbraline);
            modifierVariant(set, set.ENERGY_MOD.get(),
                    i > 0 ? sets.get(i - 1).ENERGY_MOD.get() : ModBlocks.NULL_MOD.get(), umbraline);
            modifierVariant(set, set.ITEM_MOD.get(),
                    i > 0 ? sets.get(i - 1).ITEM_MOD.get() : ModBlocks.NULL_MOD.get(), umbraline);
        }

        // The resource modifier uses no umbraline, so it is gated only on its kind's feature root.
        // The botanic and mob recipes use the shard and therefore also require "umbraline".
        shaped(RecipeCategory.MISC, MiningContent.KIND_MODIFIERS.get(MinerKind.RESOURCE).get())
                .pattern("CPC").pattern("POP").pattern("CPC")
                .define('C', Blocks.COBBLESTONE).define('P', Items.IRON_PICKAXE).define('O', Blocks.OBSIDIAN)
                .unlockedBy("has_obsidian", has(Blocks.OBSIDIAN))
                .save(when(MinerKind.RESOURCE.featureRoot));

        shaped(RecipeCategory.MISC, MiningContent.KIND_MODIFIERS.get(MinerKind.BOTANIC).get())
                .pattern("USU").pattern("SMS").pattern("USU")
                .define('U', umbraline).define('S', Items.OAK_SAPLING).define('M', Blocks.MOSS_BLOCK)
                .unlockedBy("has_umbraline", has(umbraline))
                .save(when(MinerKind.BOTANIC.featureRoot, "umbraline"));

        shaped(RecipeCategory.MISC, MiningContent.KIND_MODIFIERS.get(MinerKind.MOB).get())
                .pattern("UBU").pattern("BEB").pattern("UBU")
                .define('U', umbraline).define('B', Items.BONE).define('E', Items.ENDER_PEARL)
                .unlockedBy("has_umbraline", has(umbraline))
                .save(when(MinerKind.MOB.featureRoot, "umbraline"));

        for (int i = 0; i < sets.size(); i++) {
            CrystalSet set = sets.get(i);
            // LASERS is indexed like the crystal sets.
            Item miner = MiningContent.LASERS.get(i).get().asItem();
            // The pickaxe depends on the index: 0 takes iron, 1 to 4 take diamond, and 5 and above
            // take netherite.
            Item middle = i == 0 ? Items.IRON_PICKAXE : i < 5 ? Items.DIAMOND_PICKAXE : Items.NETHERITE_PICKAXE;
            ShapedRecipeBuilder recipe = shaped(RecipeCategory.MISC, miner)
                    .define('B', set.CRYSTAL_BLOCK.get()).define('O', Blocks.OBSIDIAN).define('T', middle)
                    .define('G', Items.GLASS).define('C', set.CONTROLLER.get())
                    .unlockedBy("has_block", has(set.CRYSTAL_BLOCK.get()));
            // At tier 0 the two top corners are glass, which keeps the first miner craftable
            // without umbraline and gated only on its laser feature key. Later tiers put umbraline
            // in those corners and add the umbraline condition.
            if (i == 0) {
                recipe.pattern("GTG").pattern("GCG").pattern("BOB")
                        .save(when(MinerKind.LASER.featureKey(set.name)));
            } else {
                recipe.pattern("UTU").pattern("GCG").pattern("BOB").define('U', umbraline)
                        .save(when(MinerKind.LASER.featureKey(set.name), "umbraline"));
            }
        }

        // The arguments are the output count, three pattern rows, the 'D' side item and the 'R'
        // frame item. For the diamond resonator that is 4 umbraline in the corners, 4 diamonds on
        // the edges and a redstone block in the centre, giving 2 resonators.
        resonator("diamond_resonator", 2, "UDU", "DRD", "UDU", Items.DIAMOND, Items.REDSTONE_BLOCK, umbraline);
        resonator("emerald_resonator", 2, "UDU", "DRD", "UDU", Items.EMERALD, Items.REDSTONE_BLOCK, umbraline);
        resonator("debris_resonator", 2, "UDU", "DRD", "UDU", Items.NETHERITE_SCRAP, Items.REDSTONE_BLOCK, umbraline);
        // Uses 7 umbraline around one amethystine crystal, with a redstone block in the bottom
        // centre, and yields 4.
        resonator("umbraline_resonator", 4, "UUU", "UDU", "URU",
                CrystalSet.AMETHYSTINE.CRYSTAL.get(), Items.REDSTONE_BLOCK, umbraline);
        // Swaps the usual layout so netherite ingots take the corners and umbraline the edges
        // around a nether star, for a single resonator.
        resonator("star_resonator", 1, "DUD", "URU", "DUD", Items.NETHERITE_INGOT, Items.NETHER_STAR, umbraline);

        // Gated only on "yield_oracle", even though it uses rubetine and a glass panel.
        shaped(RecipeCategory.TOOLS, MiningContent.YIELD_ORACLE.get())
                .pattern(" P ").pattern("PCP").pattern(" R ")
                .define('P', ModBlocks.GLASS_PANEL.get()).define('C', Items.COMPASS)
                .define('R', CrystalSet.RUBETINE.CRYSTAL.get())
                .unlockedBy("has_compass", has(Items.COMPASS))
                .save(when("yield_oracle"));
    }

    private void modifierVariant(CrystalSet set, ItemLike output, ItemLike middle, Item umbraline) {
        // Takes the output item's registry path, which makes the recipe id
        // voidminersremastered:umbraline/<path>.
        String path = BuiltInRegistries.ITEM.getKey(output.asItem()).getPath();
        // Yields 2, with the set's crystal in the corners, umbraline on the edges and the lower
        // modifier in the centre. The recipe is gated on both "umbraline" and void_miner.<set
        // name>.
        shaped(RecipeCategory.MISC, output, 2)
                .pattern("CUC").pattern("UMU").pattern("CUC")
                .define('C', set.CRYSTAL.get()).define('U', umbraline).define('M', middle)
                .unlockedBy("has_umbraline", has(umbraline))
                .save(when("umbraline", "void_miner." + set.name), recipeKey("umbraline/" + path));
    }

    private void resonator(String name, int count, String row1, String row2, String row3,
                           ItemLike side, ItemLike frame, Item umbraline) {
        // Looks up the output in RESONATORS by the same name, so each name passed here must be a
        // key there. The recipe is gated on catalysts.<name> together with "umbraline".
        shaped(RecipeCategory.MISC, MiningContent.RESONATORS.get(name).get(), count)
                .pattern(row1).pattern(row2).pattern(row3)
                .define('U', umbraline).define('D', side).define('R', frame)
                .unlockedBy("has_umbraline", has(umbraline))
                .save(when("catalysts." + name, "umbraline"));
    }
}
