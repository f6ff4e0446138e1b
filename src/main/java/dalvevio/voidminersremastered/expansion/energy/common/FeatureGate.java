/*
 * Checks a feature's config toggle before an action; when the feature is off it returns true so
 * the caller can stop, and on the server it also sends the player a red action-bar notice.
 */
package dalvevio.voidminersremastered.expansion.energy.common;

import dalvevio.voidminersremastered.config.FeatureConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Master-toggle gate: returns true when the feature is disabled and warns the player instead. */
public final class FeatureGate {

    private FeatureGate() {}

    public static boolean blocked(String featureKey, Level level, Player player) {
        if (FeatureConfig.isEnabled(featureKey)) return false;
        // The client gets no message, but the return value still blocks the action there.
        if (!level.isClientSide()) {
            EnergyUtil.message(player,
                    Component.translatable("tooltip.voidminersremastered.feature_disabled").withStyle(ChatFormatting.RED), true);
        }
        return true;
    }
}
