/*
 * Defines the four coolant-vent blocks as one class, with the Grade enum supplying each tier's id,
 * display names, hex tint and derived block id and feature key. Each instance is tinted from its
 * grade's color and reports a cooling power read live from configuration. HeatApi.coolingPower
 * sums power() over the CoolingBlocks among a battery's structure blocks, and the tooltip shows
 * the same value.
 */
package dalvevio.voidminersremastered.expansion.energy.heat;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.energy.EnergyConfig;
import dalvevio.voidminersremastered.expansion.energy.block.EnergyTooltipBlock;
import dalvevio.voidminersremastered.expansion.energy.common.FeatureGate;
import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.block.ColoredBlock;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Coolant Vent tiers (Hydro -> Frost -> Cryo -> Stasis). Each is a ColoredBlock tinted with its grade's
 * color and gated behind cooling.&lt;tier&gt;. While the vent is one of a battery's structural blocks,
 * HeatApi.coolingPower() adds its configured power to heat removal.
 */
public class CoolingBlock extends ColoredBlock implements EnergyTooltipBlock {

    /**
     * Each tier's id drives both derived keys below, so changing an id changes its block id,
     * feature key and config lookup together.
     */
    public enum Grade {
        HYDRO("hydro", "Hydro Coolant Vent", "Ventila Refrigerante Hidráulica", "#3F76E4"),
        FROST("frost", "Frost Coolant Vent", "Ventila Refrigerante de Escarcha", "#9AC0FF"),
        CRYO("cryo", "Cryo Coolant Vent", "Ventila Refrigerante Criogénica", "#74E0FF"),
        STASIS("stasis", "Stasis Coolant Vent", "Ventila Refrigerante de Estasis", "#C77DFF");

        public final String id, nameEn, nameEs, color;

        Grade(String id, String nameEn, String nameEs, String color) {
            this.id = id;
            this.nameEn = nameEn;
            this.nameEs = nameEs;
            this.color = color;
        }

        public String blockId() {
            return id + "_coolant_vent";
        }

        /**
         * The key used for both power and use gating, e.g. CRYO gives cooling.cryo.
         */
        public String featureKey() {
            return "cooling." + id;
        }
    }

    private final Grade grade;

    public CoolingBlock(BlockBehaviour.Properties props, Grade grade) {
        super(props, CustomColorUtil.fromHex(grade.color));
        this.grade = grade;
    }

    public Grade getGrade() {
        return grade;
    }

    /** Cooling power as currently configured (0 while the tier is disabled). */
    public int power() {
        // The config is checked on every call, so toggling a tier takes effect without re-placing
        // vents, and a disabled tier adds nothing to the summed cooling.
        if (!FeatureConfig.isEnabled(grade.featureKey())) return 0;
        Integer configured = EnergyConfig.get().coolingPower.get(grade.id);
        // A missing entry counts as 0 and a negative one is clamped, e.g. a configured -5 yields
        // 0, so a vent never lowers the summed power.
        return configured == null ? 0 : Math.max(0, configured);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // A blocked tier consumes the click on both sides, with SUCCESS on the client and
        // SUCCESS_SERVER on the server. Otherwise PASS leaves the interaction to default handling.
        if (FeatureGate.blocked(grade.featureKey(), level, player)) {
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void appendEnergyTooltip(Consumer<Component> tooltip) {
        // power() is evaluated when the tooltip is built, so a disabled or unconfigured tier shows
        // 0.
        tooltip.accept(Component.translatable("tooltip.voidminersremastered.cooling.power", power())
                .withStyle(ChatFormatting.AQUA));
        tooltip.accept(Component.translatable("tooltip.voidminersremastered.cooling.slot")
                .withStyle(ChatFormatting.GRAY));
    }
}
