package dalvevio.voidminersremastered.expansion.energy.block;

import java.util.function.Consumer;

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
 * A single-state energy block, distinguished by the {@code featureKey} it gates on and the
 * {@code tooltipKey} shown in its item tooltip. Use is blocked via {@link FeatureGate} when that
 * feature is disabled.
 */
public class EnergyPartBlock extends ColoredBlock implements EnergyTooltipBlock {

    private final String featureKey;
    private final String tooltipKey;

    /**
     * tooltipKey may be null, in which case the item tooltip adds no line.
     */
    public EnergyPartBlock(BlockBehaviour.Properties properties, CustomColorUtil color, String featureKey, String tooltipKey) {
        super(properties, color);
        this.featureKey = featureKey;
        this.tooltipKey = tooltipKey;
    }

    /** The gating feature-config key. */
    public String getFeatureKey() { return featureKey; }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A disabled feature swallows the use, so nothing further happens. The client gets SUCCESS
        // and the server gets SUCCESS_SERVER.
        if (FeatureGate.blocked(featureKey, level, player)) {
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
        }
        // When enabled, the block has no use of its own and passes.
        return InteractionResult.PASS;
    }

    /** A single role summary shown under the block's name, picked by {@code tooltipKey} (none if it is null). */
    @Override
    public void appendEnergyTooltip(Consumer<Component> tooltip) {
        if (tooltipKey != null) tooltip.accept(Component.translatable(tooltipKey).withStyle(ChatFormatting.GRAY));
    }
}
