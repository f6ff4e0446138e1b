package dalvevio.voidminersremastered.expansion.energy.heat;

import java.util.List;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.energy.EnergyConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;

/**
 * All heat maths in one place, operating on primitives.
 *
 * Running machines generate heat, everything always dissipates a bit, and cooling blocks inside the
 * battery structure remove more. Heat is kept within 0..{@link #MAX_HEAT}.
 */
public final class HeatApi {
    private HeatApi() {}

    /** Feature key for the heat system. */
    public static final String FEATURE = "cooling";
    /** Heat ceiling. */
    public static final float MAX_HEAT = 100f;

    public static boolean isEnabled() {
        return FeatureConfig.isEnabled(FEATURE);
    }

    /**
     * Sum of powers of the CoolingBlocks among the battery structure's blocks; 0 when the list is null or
     * the feature is disabled. Only reads block states.
     */
    public static int coolingPower(List<BlockInWorld> structureBlocks) {
        // A null list gives 0 rather than throwing, so the battery simply gets no block cooling.
        if (structureBlocks == null || !isEnabled()) return 0;
        int total = 0;
        for (BlockInWorld pos : structureBlocks) {
            Block block = pos.getState().getBlock();
            // Each vent counts on its own, so two of one grade give twice its power.
            if (block instanceof CoolingBlock vent) {
                total += vent.power();
            }
        }
        return total;
    }

    /**
     * Advance heat one step. gain = configured tier gain * per-machine multiplier while working; otherwise
     * an idle bleed-off. Passive and block cooling always apply.
     */
    public static float updateHeat(float heat, String machineId, String tierId, boolean running,
                                   int coolingPower) {
        // With heat disabled this always returns 0, so stored heat resets on the next step instead
        // of freezing.
        if (!isEnabled()) return 0f;
        EnergyConfig cfg = EnergyConfig.get();
        // Works in double and clamps only once at the end. Intermediate values may drop below 0 or
        // pass MAX_HEAT.
        double next = heat;
        if (running) {
            Double gain = cfg.heatGainPerTick.get(tierId);
            Double mult = cfg.machineHeatMultiplier.get(machineId);
            // A missing tier gain adds nothing, and a missing machine multiplier counts as 1.
            next += (gain == null ? 0.0 : gain) * (mult == null ? 1.0 : mult);
        } else {
            // The idle bleed-off applies only when not running. Passive and block cooling below
            // apply in both cases.
            next -= cfg.idleCoolingPerTick;
        }
        next -= cfg.passiveCoolingPerTick;
        // Negative power is treated as 0 so it cannot add heat.
        next -= Math.max(0, coolingPower) * cfg.coolingPerPowerPerTick;
        return (float) Math.max(0, Math.min(MAX_HEAT, next));
    }

    /** Efficiency multiplier from heat: full until penaltyStartHeat, then linear down to minEfficiency. */
    public static float efficiency(float heat, String machineId) {
        if (!isEnabled()) return 1f;
        EnergyConfig cfg = EnergyConfig.get();
        // Capping start just below MAX_HEAT keeps the divisor below from reaching zero.
        double start = Math.max(0, Math.min(cfg.penaltyStartHeat, MAX_HEAT - 0.001));
        if (heat <= start) return 1f;
        double floor = Math.max(0, Math.min(1, cfg.minEfficiency));
        // Example: start 70, floor 0.5, heat 85 gives t = 15 / 30 = 0.5 and efficiency 0.75. Heat
        // above MAX_HEAT caps t at 1.
        double t = Math.min(1, (heat - start) / (MAX_HEAT - start));
        return (float) (1f - t * (1f - floor));
    }

    /** Shared tooltip block: heat bar + number, cooling power, and the current efficiency penalty. */
    public static void appendTooltip(float heat, int coolingPower, List<Component> tooltip) {
        if (!isEnabled()) return;
        // Color bands: below 25 aqua, below penaltyStartHeat yellow, below 85 gold, otherwise red.
        ChatFormatting color = heat < 25 ? ChatFormatting.AQUA
                : heat < EnergyConfig.get().penaltyStartHeat ? ChatFormatting.YELLOW
                : heat < 85 ? ChatFormatting.GOLD : ChatFormatting.RED;
        tooltip.add(Component.translatable("tooltip.voidminersremastered.heat")
                .withStyle(ChatFormatting.RED)
                .append(Component.literal(String.format("%s §f%.1f%%", heatBar(heat), heat)).withStyle(color)));
        tooltip.add(Component.translatable("tooltip.voidminersremastered.heat.cooling")
                .withStyle(ChatFormatting.AQUA)
                .append(Component.literal(String.valueOf(coolingPower)).withStyle(ChatFormatting.WHITE)));
        // efficiency never reads machineId, so an empty id is enough here.
        float eff = efficiency(heat, "");
        if (eff < 1f) {
            tooltip.add(Component.translatable("tooltip.voidminersremastered.heat.penalty",
                    String.format("%.0f%%", eff * 100f)).withStyle(ChatFormatting.RED));
        }
    }

    private static String heatBar(float heat) {
        // Example: heat 50 gives 8 red cells and 8 grey. At 100, filled is 16, which i never
        // reaches, so all 16 cells are red.
        int filled = (int) Math.min(16, heat / MAX_HEAT * 16f);
        StringBuilder bar = new StringBuilder("§c");
        for (int i = 0; i < 16; i++) {
            if (i == filled) bar.append("§8");
            bar.append("▌");
        }
        return bar.append("§r").toString();
    }
}
