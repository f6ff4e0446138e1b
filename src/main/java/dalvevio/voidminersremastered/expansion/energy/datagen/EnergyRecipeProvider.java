/*
 * Generates shaped crafting recipes for the energy controllers, modifier blocks, storm blocks,
 * void cell, wireless cards and coolant vents, and saves every one through an output wrapped with
 * a feature condition. buildRecipes walks the crystal sets in list order. For each tier it builds
 * one controller per machine kind, a rainfall condenser and an ion siphon, each with the previous
 * tier's block in the centre, so the tiers form a crafting chain that starts from the frame base
 * or NULL_MOD. After the loop come the single-tier recipes and the coolant vent chain, where
 * coolant() builds each grade around the grade below it.
 */
package dalvevio.voidminersremastered.expansion.energy.datagen;

import java.util.List;

import dalvevio.voidminersremastered.common.condition.FeatureEnabledCondition;
import dalvevio.voidminersremastered.expansion.energy.block.MachineKind;
import dalvevio.voidminersremastered.expansion.energy.heat.CoolingBlock;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyBlocks;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyItems;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.init.ModBlocks;

import net.minecraft.advancements.Advancement;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;

/** Crafting recipes for the energy machines. */
public class EnergyRecipeProvider extends RecipeProvider {

    protected EnergyRecipeProvider(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements) {
        super(recipes, advancements);
    }

    /** Gates every energy recipe behind its machine/upgrade feature toggle. */
    private static RecipeOutput when(RecipeOutput output, String feature) {
        // Each call wraps the unconditioned base output, so the condition applies only to the
        // recipe saved through the returned output and never piles up across recipes.
        return output.withConditions(new FeatureEnabledCondition(feature));
    }

    @Override
    protected void buildRecipes() {
        // The inherited output serves as the base that every conditional wrapper is built from.
        final RecipeOutput out = output;
        List<CrystalSet> sets = CrystalSet.sets();

        // An indexed loop is used because i both marks the first tier (i == 0) and fetches the
        // previous tier's blocks through sets.get(i - 1), so the order of sets() fixes the order
        // of the chain.
        for (int i = 0; i < sets.size(); i++) {
            CrystalSet set = sets.get(i);
            String tier = set.name;
            // The ultimate tier has no crystal item: a nether star takes the core slots, the block the edges.
            boolean ultimate = set.CRYSTAL == null;
            ItemLike crystalCore = ultimate ? Items.NETHER_STAR : set.CRYSTAL.get();
            // crystalCore fills the controller's top corners, while crystalEdge fills the
            // condenser and siphon corners; the ultimate tier still needs a CRYSTAL_BLOCK here.
            ItemLike crystalEdge = ultimate ? set.CRYSTAL_BLOCK.get() : set.CRYSTAL.get();

            // Controllers: chain upward through the crystal tiers starting at the frame base.
            for (MachineKind kind : MachineKind.values()) {
                // With tiers A, B and C, the A controller wraps the frame base, B wraps A's
                // controller of the same kind, and C wraps B's, found by the previous set's name.
                ItemLike previous = i == 0
                        ? ModBlocks.FRAME_BASE.get()
                        : EnergyBlocks.controller(kind, sets.get(i - 1).name).get();
                // Grid: crystal core in the top corners, the kind ingredient top-middle and on
                // both sides, the previous tier in the centre, crystal blocks in the bottom
                // corners with obsidian between. Each kind and tier is saved under its own feature
                // key, so each can be toggled on its own.
                shaped(RecipeCategory.MISC, EnergyBlocks.controller(kind, tier).get())
                        .pattern("CXC").pattern("XPX").pattern("BOB")
                        .define('C', crystalCore)
                        .define('X', kindIngredient(kind))
                        .define('P', previous)
                        .define('B', set.CRYSTAL_BLOCK.get())
                        .define('O', Blocks.OBSIDIAN)
                        .unlockedBy("has_item", has(set.CRYSTAL_BLOCK.get()))
                        .save(when(out, kind.featureKey(tier)));
            }

            // Modifier blocks: chain upward starting at the NULL_MOD modifier.
            ItemLike previousRain = i == 0
                    ? ModBlocks.NULL_MOD.get()
                    : EnergyBlocks.RAINFALL_CONDENSERS.get(sets.get(i - 1).name).get();
            // Crystal edges go in the corners, prismarine shards on the four edges, and the
            // previous condenser in the centre. It is gated by the tempest collector key for this
            // tier, so turning that collector tier off also removes this recipe.
            shaped(RecipeCategory.MISC, EnergyBlocks.RAINFALL_CONDENSERS.get(tier).get())
                    .pattern("CWC").pattern("WMW").pattern("CWC")
                    .define('C', crystalEdge)
                    .define('W', Items.PRISMARINE_SHARD)
                    .define('M', previousRain)
                    .unlockedBy("has_item", has(ModBlocks.NULL_MOD.get()))
                    .save(when(out, MachineKind.TEMPEST_COLLECTOR.featureKey(tier)));

            // Same chain as the condensers, but it looks up the previous tier in ION_SIPHONS.
            ItemLike previousIon = i == 0
                    ? ModBlocks.NULL_MOD.get()
                    : EnergyBlocks.ION_SIPHONS.get(sets.get(i - 1).name).get();
            // Copper ingots replace the prismarine shards; it uses the same tempest collector gate
            // as the condenser of this tier.
            shaped(RecipeCategory.MISC, EnergyBlocks.ION_SIPHONS.get(tier).get())
                    .pattern("CWC").pattern("WMW").pattern("CWC")
                    .define('C', crystalEdge)
                    .define('W', Items.COPPER_INGOT)
                    .define('M', previousIon)
                    .unlockedBy("has_item", has(ModBlocks.NULL_MOD.get()))
                    .save(when(out, MachineKind.TEMPEST_COLLECTOR.featureKey(tier)));
        }

        // Storm conduits.
        shaped(RecipeCategory.MISC, EnergyBlocks.STORM_CONDUIT.get(), 4)
                .pattern("CRC").pattern("CFC").pattern("CRC")
                .define('C', Items.COPPER_INGOT)
                .define('R', Items.REDSTONE)
                .define('F', ModBlocks.FRAME_BASE.get())
                .unlockedBy("has_item", has(ModBlocks.FRAME_BASE.get()))
                .save(when(out, MachineKind.TEMPEST_COLLECTOR.id));

        // Storm spire.
        shaped(RecipeCategory.MISC, EnergyBlocks.STORM_SPIRE.get())
                .pattern(" L ").pattern("CDC").pattern(" F ")
                .define('L', Items.LIGHTNING_ROD.weathering().unaffected())
                .define('C', Blocks.COPPER_BLOCK.weathering().unaffected())
                .define('D', Items.DIAMOND)
                .define('F', ModBlocks.FRAME_BASE.get())
                .unlockedBy("has_item", has(ModBlocks.FRAME_BASE.get()))
                .save(when(out, MachineKind.TEMPEST_COLLECTOR.id));

        // Void cell.
        shaped(RecipeCategory.MISC, EnergyBlocks.VOID_CELL.get(), 2)
                .pattern("QRQ").pattern("RER").pattern("QRQ")
                .define('Q', Items.QUARTZ).define('R', Blocks.REDSTONE_BLOCK).define('E', Items.ENDER_PEARL)
                .unlockedBy("has_item", has(Blocks.REDSTONE_BLOCK))
                .save(when(out, MachineKind.VOID_RESERVOIR.id));
        // Wireless range cards.
        shaped(RecipeCategory.MISC, EnergyItems.INFINITE_RANGE_CARD.get())
                .pattern("CEC").pattern("EDE").pattern("CEC")
                .define('C', CrystalSet.ROSARIUM.CRYSTAL.get()).define('E', Items.ENDER_PEARL).define('D', Items.DIAMOND)
                .unlockedBy("has_item", has(CrystalSet.ROSARIUM.CRYSTAL.get()))
                .save(when(out, "wireless.infinite_range_card"));
        // The centre takes an infinite range card, so this card is an upgrade that uses up the
        // lower card, and it unlocks once that card is held.
        shaped(RecipeCategory.MISC, EnergyItems.DIMENSIONAL_CARD.get())
                .pattern("ECE").pattern("CIC").pattern("ECE")
                .define('E', Items.END_CRYSTAL).define('C', CrystalSet.ROSARIUM.CRYSTAL.get())
                .define('I', EnergyItems.INFINITE_RANGE_CARD.get())
                .unlockedBy("has_item", has(EnergyItems.INFINITE_RANGE_CARD.get()))
                .save(when(out, "wireless.dimensional_card"));

        // Coolant vents: tiered chain. The lowest grade starts from NULL_MOD; each
        // higher grade wraps the one below.
        shaped(RecipeCategory.MISC, EnergyBlocks.COOLANT_VENTS.get(CoolingBlock.Grade.HYDRO).get())
                .pattern("IPI").pattern("PNP").pattern("IPI")
                .define('I', Items.IRON_INGOT).define('P', Items.PRISMARINE_SHARD)
                .define('N', ModBlocks.NULL_MOD.get())
                .unlockedBy("has_item", has(ModBlocks.NULL_MOD.get()))
                .save(when(out, CoolingBlock.Grade.HYDRO.featureKey()));
        // Each grade names the grade below as its centre, giving HYDRO → FROST → CRYO → STASIS;
        // HYDRO itself is the explicit recipe above that starts from NULL_MOD.
        coolant(out, CoolingBlock.Grade.FROST, Blocks.PACKED_ICE, Items.IRON_INGOT, CoolingBlock.Grade.HYDRO);
        coolant(out, CoolingBlock.Grade.CRYO, Blocks.BLUE_ICE, Items.DIAMOND, CoolingBlock.Grade.FROST);
        // STASIS reuses blue ice like CRYO; only the end crystal corners and the CRYO centre set
        // it apart.
        coolant(out, CoolingBlock.Grade.STASIS, Blocks.BLUE_ICE, Items.END_CRYSTAL, CoolingBlock.Grade.CRYO);
    }

    /** A coolant grade: {@code core} in the corners, ice on the cross edges, wrapping {@code below}. */
    private void coolant(RecipeOutput out, CoolingBlock.Grade grade, ItemLike ice, ItemLike core,
                         CoolingBlock.Grade below) {
        // The centre vent and the unlock trigger both use the grade below, while the feature gate
        // uses this grade's own key.
        shaped(RecipeCategory.MISC, EnergyBlocks.COOLANT_VENTS.get(grade).get())
                .pattern("CIC").pattern("IVI").pattern("CIC")
                .define('C', core).define('I', ice).define('V', EnergyBlocks.COOLANT_VENTS.get(below).get())
                .unlockedBy("has_item", has(EnergyBlocks.COOLANT_VENTS.get(below).get()))
                .save(when(out, grade.featureKey()));
    }

    /** Main ingredient per machine kind, used in the X slots. */
    private static ItemLike kindIngredient(MachineKind kind) {
        // A switch expression over the enum has no default, so it must cover every MachineKind
        // constant, and a new kind needs a case here before this compiles.
        return switch (kind) {
            // The unweathered lightning rod variant is used, so oxidised rods do not fit this
            // slot.
            case TEMPEST_COLLECTOR -> Items.LIGHTNING_ROD.weathering().unaffected();
            case VOID_RESERVOIR -> Blocks.REDSTONE_BLOCK;
        };
    }
}
