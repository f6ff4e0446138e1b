package dalvevio.voidminersremastered.expansion.mining.augment;

import java.util.List;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.mining.MiningConfig;
import dalvevio.voidminersremastered.server.recipe.WeightedStack;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Augment logic for miners.
 */
public final class MinerAugments {
    private MinerAugments() {
    }

    /** Outcome of a resonator pass: a forced output (guaranteed) or the consumed cost. */
    public record ResonatorResult(@Nullable ItemStack forced, boolean consumed) {
        public static final ResonatorResult NONE = new ResonatorResult(null, false);
    }

    /**
     * Apply the resonator in the augment slot. Returns either a forced output that bypasses
     * the roll, or marks the charge consumed with the target's weight scaled by the multiplier.
     */
    public static ResonatorResult applyResonator(List<WeightedStack> outputs, ItemStack resonator, int charges) {
        // A stack that is empty, holds no charges or is not a resonator returns NONE, so the
        // caller consumes nothing.
        if (charges <= 0 || resonator.isEmpty() || !(resonator.getItem() instanceof ResonatorItem res)) {
            return ResonatorResult.NONE;
        }
        if (!FeatureConfig.isEnabled(res.featureKey())) {
            return ResonatorResult.NONE;
        }
        MiningConfig.ResonatorSettings settings = MiningConfig.get().resonator(res.resonatorId());
        if (settings == null) {
            return ResonatorResult.NONE;
        }

        Item target = res.target();
        WeightedStack found = null;
        for (WeightedStack ws : outputs) {
            if (ws.stack().is(target)) {
                found = ws;
                break;
            }
        }
        if (found == null) {
            return ResonatorResult.NONE; // target not rollable here → don't consume
        }

        // Guaranteed mode leaves every weight as it is. It returns a copy of the matching output's
        // stack, so changes to the result never reach the recipe list.
        if (settings.guaranteed()) {
            return new ResonatorResult(found.stack().copy(), true);
        }
        // This scales every output that matches the target, not only the first one found. It
        // changes the entries of the list passed in. A negative multiplier is clamped to 0, e.g.
        // weight 4 × 2.5 gives 10, while × -1 gives 0.
        for (WeightedStack ws : outputs) {
            if (ws.stack().is(target)) {
                ws.weight = ws.weight * Math.max(0f, settings.weightMultiplier());
            }
        }
        return new ResonatorResult(null, true);
    }

}
