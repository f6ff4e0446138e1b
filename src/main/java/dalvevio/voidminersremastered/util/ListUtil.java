/*
 * List helpers: sum WeightedStack weights, or copy values into a new, modifiable ArrayList.
 */
package dalvevio.voidminersremastered.util;

import java.util.ArrayList;
import java.util.List;

import dalvevio.voidminersremastered.server.recipe.WeightedStack;

public class ListUtil {
    /**
     * An empty list gives 0.
     */
    public static float getTotalWeight(List<WeightedStack> items) {
        float totalWeight = 0;

        for (WeightedStack item : items) {
            totalWeight += item.weight;
        }

        return totalWeight;
    }

    // Mutable counterpart to List.of, which returns an immutable list.
    @SafeVarargs
    public static <T> List<T> of(T... ts) {
        // List.of throws NullPointerException on null elements, so this does too.
        return new ArrayList<>(List.of(ts));
    }

    public static <T> List<T> mutable(List<T> list) {
        return new ArrayList<>(list);
    }
}
