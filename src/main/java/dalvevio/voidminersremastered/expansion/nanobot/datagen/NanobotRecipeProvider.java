/*
 * Generates the nanobot crafting recipes at data-generation time, and saves each one through an
 * output wrapped in a FeatureEnabledCondition for its own feature key. buildRecipes emits three
 * groups in turn: a spire and a tether for each tier, one modifier for each NanobotEffect, then
 * the armor, the excavator and the two modules. The tier helpers look a tier name up in
 * CrystalSet.sets() and throw on an unknown name, so every entry in VoidMinersRemastered.TIERS and
 * each literal tier name used for gear must match a set. Spires chain together: every tier after
 * the first consumes the previous tier's spire, so the order of TIERS defines the upgrade path.
 */
package dalvevio.voidminersremastered.expansion.nanobot.datagen;

import java.util.List;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.common.condition.FeatureEnabledCondition;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotContent;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotEffect;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.ModItems;

import net.minecraft.advancements.Advancement;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;

/**
 * Generates the nanobot recipes.
 *
 * <p>All recipes are gated on {@link FeatureEnabledCondition}.
 */
public class NanobotRecipeProvider extends RecipeProvider {
    /**
     * Passes the recipe and advancement bootstrap contexts straight to RecipeProvider and adds no
     * state of its own.
     */
    protected NanobotRecipeProvider(BootstrapContext<Recipe<?>> recipes,
                                    BootstrapContext<Advancement> advancements) {
        super(recipes, advancements);
    }

    /**
     * Wraps the shared output so every recipe saved through the result carries the condition for
     * featureKey; callers pass keys such as "nanobot_beacon_area." plus the tier name.
     */
    private static RecipeOutput feature(RecipeOutput output, String featureKey) {
        return output.withConditions(new FeatureEnabledCondition(featureKey));
    }

    /**
     * Linear search by exact, case-sensitive name where the first match wins; an unknown name
     * throws IllegalStateException, which stops generation instead of writing a recipe with a
     * missing ingredient.
     */
    private static CrystalSet set(String name) {
        for (CrystalSet set : CrystalSet.sets()) {
            if (set.name.equals(name)) return set;
        }
        throw new IllegalStateException("Unknown tier " + name);
    }

    /** The tier's crystal, or the ultimate stellar core when the tier has none. */
    private static ItemLike crystal(String tier) {
        CrystalSet set = set(tier);
        // set(tier) is resolved again on every call, so an unknown tier throws here too; the
        // fallback still gives a tier whose set has no CRYSTAL an ingredient for its spire, tether
        // or gear.
        return set.CRYSTAL != null ? set.CRYSTAL.get() : ModItems.ULTIMATE_STELLAR_CORE.get();
    }

    @Override
    protected void buildRecipes() {
        // The groups only share the conditioned output, so their order changes the sequence of
        // emitted recipes and nothing else.
        beacons();
        modifiers();
        gear();
    }

    private void beacons() {
        List<String> tiers = VoidMinersRemastered.TIERS;
        // The loop needs the index as well as the name, so it can find the previous tier's spire
        // at i - 1; index 0 is the base case.
        for (int i = 0; i < tiers.size(); i++) {
            String tier = tiers.get(i);
            CrystalSet set = set(tier);
            // asItem converts each registered entry to its Item form, so it can be used both as a
            // recipe result and as an ingredient.
            Item spire = NanobotContent.SPIRES.get(tier).get().asItem();
            Item tether = NanobotContent.TETHERS.get(tier).get().asItem();

            // The first tier has no earlier spire, so its recipe is built around a vanilla beacon:
            // crystals in the corners, null modifiers above and below, and frames on either side
            // of the beacon.
            if (i == 0) {
                shaped(RecipeCategory.MISC, spire)
                        .pattern("CNC")
                        .pattern("FBF")
                        .pattern("CNC")
                        .define('C', crystal(tier))
                        .define('N', ModBlocks.NULL_MOD.get())
                        .define('F', set.FRAME.get())
                        .define('B', Items.BEACON)
                        .unlockedBy("has_beacon", has(Items.BEACON))
                        .save(feature(output, "nanobot_beacon_area." + tier));
            } else {
                // With TIERS = [a, b, c], the spire for c takes b's spire as its centre
                // ingredient, so spires must be crafted tier by tier.
                Item previous = NanobotContent.SPIRES.get(tiers.get(i - 1)).get().asItem();
                // Later tiers replace the beacon with the previous spire and the null modifiers
                // with this tier's crystal block, and they keep the per-tier area key.
                shaped(RecipeCategory.MISC, spire)
                        .pattern("CKC")
                        .pattern("FPF")
                        .pattern("CKC")
                        .define('C', crystal(tier))
                        .define('K', set.CRYSTAL_BLOCK.get())
                        .define('F', set.FRAME.get())
                        .define('P', previous)
                        .unlockedBy("has_previous_spire", has(previous))
                        .save(feature(output, "nanobot_beacon_area." + tier));
            }

            // Each tether consumes one spire of the same tier and is saved under its own
            // nanobot_beacon_personal key, separate from the spire's area key.
            shaped(RecipeCategory.MISC, tether)
                    .pattern(" E ")
                    .pattern("CSC")
                    .pattern(" L ")
                    .define('E', Items.ENDER_EYE)
                    .define('C', crystal(tier))
                    .define('S', spire)
                    .define('L', Items.LODESTONE)
                    .unlockedBy("has_spire", has(spire))
                    .save(feature(output, "nanobot_beacon_personal." + tier));
        }
    }

    private void modifiers() {
        // Emits one modifier for every NanobotEffect constant; the switch in ingredients is an
        // exhaustive expression with no default, so a new constant will not compile until a case
        // is added there.
        for (NanobotEffect effect : NanobotEffect.values()) {
            // Index 0 fills the four edge slots (I) and index 1 fills the four corners (G) around
            // the null modifier in the centre.
            ItemLike[] ingredients = ingredients(effect);
            // Each modifier is saved under effect.featureKey(), so each effect can be switched off
            // on its own.
            shaped(RecipeCategory.MISC, NanobotContent.MODIFIERS.get(effect).get())
                    .pattern("GIG")
                    .pattern("INI")
                    .pattern("GIG")
                    .define('I', ingredients[0])
                    .define('G', ingredients[1])
                    .define('N', ModBlocks.NULL_MOD.get())
                    .unlockedBy("has_null_modifier", has(ModBlocks.NULL_MOD.get()))
                    .save(feature(output, effect.featureKey()));
        }
    }

    /**
     * Returns a fresh two-element array of edge ingredient and corner ingredient; items repeat
     * across effects (glowstone dust is a corner for five of them), but no two effects share a
     * pair, which matters because every modifier uses the same pattern.
     */
    private static ItemLike[] ingredients(NanobotEffect effect) {
        return switch (effect) {
            case SPEED -> new ItemLike[]{Items.SUGAR, Items.GLOWSTONE_DUST};
            case HASTE -> new ItemLike[]{Items.GOLD_INGOT, Items.REDSTONE};
            case STRENGTH -> new ItemLike[]{Items.BLAZE_POWDER, Items.GLOWSTONE_DUST};
            case RESISTANCE -> new ItemLike[]{Items.OBSIDIAN, Items.IRON_INGOT};
            case REGENERATION -> new ItemLike[]{Items.GHAST_TEAR, Items.GLOWSTONE_DUST};
            case JUMP_BOOST -> new ItemLike[]{Items.RABBIT_FOOT, Items.SLIME_BALL};
            case NIGHT_VISION -> new ItemLike[]{Items.GOLDEN_CARROT, Items.GLOWSTONE_DUST};
            case WATER_BREATHING -> new ItemLike[]{Items.PUFFERFISH, Items.PRISMARINE_SHARD};
            case FIRE_RESISTANCE -> new ItemLike[]{Items.MAGMA_CREAM, Items.GLOWSTONE_DUST};
            case LUCK -> new ItemLike[]{Items.EMERALD, Items.LAPIS_LAZULI};
            case DOLPHINS_GRACE -> new ItemLike[]{Items.PRISMARINE_CRYSTALS, Items.NAUTILUS_SHELL};
            case SLOW_FALLING -> new ItemLike[]{Items.PHANTOM_MEMBRANE, Items.FEATHER};
            case HEALTH_BOOST -> new ItemLike[]{Items.GOLDEN_APPLE, Items.GLISTERING_MELON_SLICE};
            case FLIGHT -> new ItemLike[]{Items.PHANTOM_MEMBRANE, Items.DIAMOND_BLOCK};
            case FLIGHT_SPEED -> new ItemLike[]{Items.FEATHER, Items.SUGAR};
            case SATURATION -> new ItemLike[]{Items.COOKED_BEEF, Items.HAY_BLOCK};
        };
    }

    private void gear() {
        // The four armor pieces and the excavator all use the azurine crystal, so that name must
        // match a CrystalSet or set() throws.
        ItemLike armorCrystal = crystal("azurine");
        // One conditioned output serves all four armor recipes, so the single key
        // "nanobot_gear.armor" toggles the whole set, the same key NaniteArmorItem.featureKey()
        // returns.
        RecipeOutput gearFeature = feature(output, "nanobot_gear.armor");
        // Each piece keeps the vanilla armor shape and fills one of its gaps with a redstone
        // block, so the crystal counts stay at 5, 8, 7 and 4 for helmet, chestplate, leggings and
        // boots.
        shaped(RecipeCategory.COMBAT, NanobotContent.ARMOR.get("helmet").get())
                .pattern("CCC")
                .pattern("CRC")
                .define('C', armorCrystal)
                .define('R', Items.REDSTONE_BLOCK)
                .unlockedBy("has_crystal", has(armorCrystal))
                .save(gearFeature);
        shaped(RecipeCategory.COMBAT, NanobotContent.ARMOR.get("chestplate").get())
                .pattern("CRC")
                .pattern("CCC")
                .pattern("CCC")
                .define('C', armorCrystal)
                .define('R', Items.REDSTONE_BLOCK)
                .unlockedBy("has_crystal", has(armorCrystal))
                .save(gearFeature);
        shaped(RecipeCategory.COMBAT, NanobotContent.ARMOR.get("leggings").get())
                .pattern("CCC")
                .pattern("CRC")
                .pattern("C C")
                .define('C', armorCrystal)
                .define('R', Items.REDSTONE_BLOCK)
                .unlockedBy("has_crystal", has(armorCrystal))
                .save(gearFeature);
        shaped(RecipeCategory.COMBAT, NanobotContent.ARMOR.get("boots").get())
                .pattern("CRC")
                .pattern("C C")
                .define('C', armorCrystal)
                .define('R', Items.REDSTONE_BLOCK)
                .unlockedBy("has_crystal", has(armorCrystal))
                .save(gearFeature);

        // The excavator consumes a netherite pickaxe and has its own key, matching
        // NaniteExcavatorItem.featureKey(), so it can be toggled apart from the armor.
        shaped(RecipeCategory.TOOLS, NanobotContent.EXCAVATOR.get())
                .pattern("CKC")
                .pattern(" R ")
                .pattern(" B ")
                .define('C', armorCrystal)
                .define('K', Items.NETHERITE_PICKAXE)
                .define('R', Items.REDSTONE_BLOCK)
                .define('B', Items.BLAZE_ROD)
                .unlockedBy("has_crystal", has(armorCrystal))
                .save(feature(output, "nanobot_gear.excavator"));

        // Both modules use the caerium crystal and share one key between them.
        ItemLike moduleCrystal = crystal("caerium");
        RecipeOutput moduleFeature = feature(output, "nanobot_gear.modules");
        shaped(RecipeCategory.MISC, NanobotContent.CAPACITY_MODULE.get())
                .pattern("RCR")
                .pattern("CNC")
                .pattern("RCR")
                .define('R', Items.REDSTONE_BLOCK)
                .define('C', moduleCrystal)
                .define('N', ModBlocks.NULL_MOD.get())
                .unlockedBy("has_crystal", has(moduleCrystal))
                .save(moduleFeature);
        // The area module differs from the capacity module only in its corner item, diamonds
        // instead of redstone blocks, around the same cross of crystals and a null modifier.
        shaped(RecipeCategory.MISC, NanobotContent.AREA_MODULE.get())
                .pattern("DCD")
                .pattern("CNC")
                .pattern("DCD")
                .define('D', Items.DIAMOND)
                .define('C', moduleCrystal)
                .define('N', ModBlocks.NULL_MOD.get())
                .unlockedBy("has_crystal", has(moduleCrystal))
                .save(moduleFeature);
    }
}
