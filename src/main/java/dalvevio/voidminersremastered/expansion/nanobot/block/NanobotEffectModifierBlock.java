/*
 * Modifier block tied to one NanobotEffect. Its right-click reacts only while that effect's
 * feature is disabled, and its tooltip is built from the effect id, the NanobotConfig values and
 * the feature state.
 */
package dalvevio.voidminersremastered.expansion.nanobot.block;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotConfig;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotEffect;
import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.block.ColoredBlock;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A nanotech modifier block that stands for one {@link NanobotEffect}. Right-clicking it
 * while that effect's feature is disabled tells the player so.
 */
public class NanobotEffectModifierBlock extends ColoredBlock {

    /**
     * Fixed at construction. It supplies the feature key, the id used in the effect-name
     * translation key, and the key for the stacking cap lookup.
     */
    public final NanobotEffect effect;

    public NanobotEffectModifierBlock(BlockBehaviour.Properties properties, NanobotEffect effect, CustomColorUtil outlineColor) {
        super(properties, outlineColor);
        this.effect = effect;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The check runs on both client and server, but only the server side sends the message, to
        // the action bar.
        if (!FeatureConfig.isEnabled(effect.featureKey())) {
            if (player instanceof ServerPlayer sp) {
                sp.sendSystemMessage(Component.translatable("tooltip.voidminersremastered.feature_disabled")
                        .withStyle(ChatFormatting.RED), true);
            }
            // While the feature is disabled, the click is claimed on both sides, with SUCCESS on
            // the client and SUCCESS_SERVER on the server.
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
        }
        // With the feature enabled, PASS leaves the click unhandled so other interaction handling
        // can take it.
        return InteractionResult.PASS;
    }

    public void appendTooltip(Consumer<Component> tooltip) {
        // The effect name is a nested translation built from
        // "nanobot_effect.voidminersremastered." plus the effect id.
        tooltip.accept(Component.translatable("tooltip.voidminersremastered.nanite_modifier.effect",
                Component.translatable("nanobot_effect.voidminersremastered." + effect.id)).withStyle(ChatFormatting.AQUA));
        // The stacking cap is looked up per effect from the current NanobotConfig.
        tooltip.accept(Component.translatable("tooltip.voidminersremastered.nanite_modifier.stacking",
                NanobotConfig.get().effectCap(effect)).withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.voidminersremastered.nanite_modifier.cost",
                NanobotConfig.get().CONSUMPTION_PER_MODIFIER).withStyle(ChatFormatting.YELLOW));
        // The disabled warning is added last, and only while the feature is off, so the tooltip
        // reflects the config at the moment it is built.
        if (!FeatureConfig.isEnabled(effect.featureKey())) {
            tooltip.accept(Component.translatable("tooltip.voidminersremastered.feature_disabled")
                    .withStyle(ChatFormatting.RED));
        }
    }
}
