package dalvevio.voidminersremastered.expansion.mining.yield;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import dalvevio.voidminersremastered.common.compat.jei.MinerRecipeSync;
import dalvevio.voidminersremastered.server.recipe.MinerRecipe;
import dalvevio.voidminersremastered.server.recipe.WeightedStack;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Weighted-table math for miner recipes: for one miner kind and tier in one dimension, every
 * applicable recipe's output forms a weighted table, and each entry's chance is its share of the
 * total weight.
 */
public final class YieldMath {
    private YieldMath() {}

    /** One row of a computed table. */
    public record Entry(ItemStack stack, float baseWeight, float weight, double percent, boolean boosted) {}

    /** The recipe list to inspect: the client's synced recipe snapshot. */
    public static List<MinerRecipe> allRecipes() {
        return MinerRecipeSync.clientRecipes();
    }

    /** The dimensions worth offering for a miner: the overworld plus every dimension that any
     *  applicable recipe targets, in a stable order. */
    public static List<ResourceKey<Level>> dimensions(List<MinerRecipe> recipes, String kind, int tier) {
        Set<ResourceKey<Level>> all = new LinkedHashSet<>();
        // The overworld is always offered, even if no recipe targets it, so the list is never
        // empty.
        all.add(Level.OVERWORLD);
        for (MinerRecipe recipe : recipes) {
            if (recipe.appliesTo(kind, tier)) {
                all.add(recipe.dimension());
            }
        }
        List<ResourceKey<Level>> list = new ArrayList<>(all);
        // sort by dimension id for a stable order
        list.sort(Comparator.comparing(key -> key.identifier().toString()));
        return list;
    }

    /** The table for a miner + tier at a dimension, or empty if nothing applies there, sorted by
     *  descending percentage. Percentages are {@code weight / total * 100}. */
    public static List<Entry> compute(List<MinerRecipe> recipes, String kind, int tier, ResourceKey<Level> dimension) {
        List<WeightedStack> merged = new ArrayList<>();
        List<Float> baseWeights = new ArrayList<>();
        for (MinerRecipe recipe : recipes) {
            if (!recipe.appliesTo(kind, tier, dimension)) continue;
            WeightedStack output = recipe.output();
            merged.add(output);
            baseWeights.add(output.weight);
        }
        double total = 0;
        for (WeightedStack output : merged) total += output.weight;
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < merged.size(); i++) {
            WeightedStack output = merged.get(i);
            // A zero or negative total gives 0% instead of dividing by zero. For example, weights
            // 3 and 1 give 75% and 25%.
            double percent = total <= 0 ? 0 : output.weight / total * 100.0;
            entries.add(new Entry(output.stack(), baseWeights.get(i), output.weight,
                    percent, output.weight != baseWeights.get(i)));
        }
        // List.sort is stable, so entries with equal percentages keep recipe order.
        entries.sort(Comparator.comparingDouble(Entry::percent).reversed());
        return entries;
    }

    /** The percentage of {@code from}'s output within the table of its kind and dimension at
     *  {@code tier}, or 0 if it does not apply there. */
    public static double percentOf(List<MinerRecipe> recipes, MinerRecipe from, int tier) {
        List<WeightedStack> merged = new ArrayList<>();
        WeightedStack mine = null;
        for (MinerRecipe recipe : recipes) {
            if (!recipe.appliesTo(from.kind(), tier, from.dimension())) continue;
            WeightedStack output = recipe.output();
            merged.add(output);
            // This is an identity check: from must be the same instance found in recipes. An equal
            // copy yields 0.
            if (recipe == from) mine = output;
        }
        // A recipe that does not apply at this tier returns 0 before any totals are summed.
        if (mine == null) return 0;
        double total = 0;
        for (WeightedStack output : merged) total += output.weight;
        return total <= 0 ? 0 : mine.weight / total * 100.0;
    }

    /** Readable percentage: more decimals for smaller values, so tiny chances still show. */
    public static String format(double percent) {
        // 12.345 prints as "12.3%", 0.5 as "0.50%" and 0.005 as "0.0050%". Negatives print "0%".
        // String.format uses the default locale, so the decimal mark may be a comma.
        if (percent >= 10) return String.format("%.1f%%", percent);
        if (percent >= 0.01) return String.format("%.2f%%", percent);
        if (percent <= 0) return "0%";
        return String.format("%.4f%%", percent);
    }
}
