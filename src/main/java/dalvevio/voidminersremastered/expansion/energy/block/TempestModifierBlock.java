/*
 * Defines a modifier block for the Tempest Collector, which comes in one of two types for each
 * tier and is coloured by that tier. The block reads its FE-per-tick rate from the energy config
 * on every call, taking the rainfall or the ion field according to its type. A right-click while
 * the tier's collector feature is gated is consumed; otherwise it passes through. The tooltip
 * shows the rate and a slot hint.
 */
package dalvevio.voidminersremastered.expansion.energy.block;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.expansion.energy.EnergyConfig;
import dalvevio.voidminersremastered.expansion.energy.common.EnergyUtil;
import dalvevio.voidminersremastered.expansion.energy.common.FeatureGate;
import dalvevio.voidminersremastered.init.ModRarities;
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
 * Tempest Collector modifier that contributes a configured FE-per-tick rate
 * for its tier.
 */
public class TempestModifierBlock extends ColoredBlock implements EnergyTooltipBlock {
    /**
     * Only RAINFALL and ION exist, so fePerTick and the tooltip treat every value that is not
     * RAINFALL as ION.
     */
    public enum Type {
        RAINFALL("rainfall_condenser", "Rainfall Condenser", "Condensador Pluvial"),
        ION("ion_siphon", "Ion Siphon", "Sifón Iónico");

        public final String suffix;
        public final String nameEn;
        public final String nameEs;

        Type(String suffix, String nameEn, String nameEs) {
            this.suffix = suffix;
            this.nameEn = nameEn;
            this.nameEs = nameEs;
        }
    }

    private final String tier;
    private final Type type;

    public TempestModifierBlock(BlockBehaviour.Properties properties, String tier, Type type) {
        super(properties, ModRarities.getColorForCrystal(tier));
        this.tier = tier;
        this.type = type;
    }

    public String getTier() { return tier; }
    public Type getType() { return type; }
    /**
     * Uses the collector's feature key for this tier, so the collector and its modifiers are
     * checked against the same gate.
     */
    public String getFeatureKey() { return MachineKind.TEMPEST_COLLECTOR.featureKey(tier); }

    /**
     * The rate is looked up on every call rather than cached, so it follows the current config
     * values.
     */
    public long fePerTick() {
        EnergyConfig.TempestTier t = EnergyConfig.get().tempest(tier);
        return type == Type.RAINFALL ? t.rainfallCondenserFePerTick : t.ionSiphonFePerTick;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // When the gate blocks, a success result is returned on either side so the click counts as
        // handled; otherwise PASS lets normal use go ahead.
        if (FeatureGate.blocked(getFeatureKey(), level, player))
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
        return InteractionResult.PASS;
    }

    @Override
    public void appendEnergyTooltip(Consumer<Component> tooltip) {
        tooltip.accept(Component.translatable(type == Type.RAINFALL
                        ? "tooltip.voidminersremastered.energy.rainfall_condenser"
                        : "tooltip.voidminersremastered.energy.ion_siphon", EnergyUtil.format(fePerTick()))
                .withStyle(ChatFormatting.AQUA));
        tooltip.accept(Component.translatable("tooltip.voidminersremastered.energy.tempest_slot")
                .withStyle(ChatFormatting.GRAY));
    }
}
