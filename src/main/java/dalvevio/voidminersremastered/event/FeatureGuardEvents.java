/*
 * Blocks use of this mod's items whose feature is turned off in FeatureConfig. isDisabled is the
 * shared test: empty stacks and items from any other namespace always pass, so other mods' items
 * are never affected. Both right-click handlers cancel the click with FAIL and send a warning on
 * the action bar. The tooltip handler adds the same red translatable line.
 */
package dalvevio.voidminersremastered.event;

import dalvevio.voidminersremastered.config.FeatureConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Gates every item of this mod whose feature is disabled: right-clicking it (on a block or in the air)
 * is cancelled and the player gets a warning on the action bar.
 */
@EventBusSubscriber(modid = "voidminersremastered")
public class FeatureGuardEvents {

    private static boolean isDisabled(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // The namespace check runs before the config lookup, so FeatureConfig is only asked about
        // this mod's items.
        if (!BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace()
                .equals("voidminersremastered")) return false;
        return !FeatureConfig.isItemEnabled(stack.getItem());
    }

    private static void warn(Player player) {
        // The instanceof check sends the message only to a server-side player; a client-side event
        // is cancelled without a message.
        if (player instanceof ServerPlayer sp) {
            // The true flag shows the message as an action-bar overlay instead of a chat line.
            sp.sendSystemMessage(
                    Component.translatable("tooltip.voidminersremastered.feature_disabled")
                            .withStyle(ChatFormatting.RED), true);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!isDisabled(event.getItemStack())) return;
        event.setCanceled(true);
        // Cancelling the event does not choose the reported outcome, so FAIL is set as the
        // interaction result.
        event.setCancellationResult(InteractionResult.FAIL);
        warn(event.getEntity());
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!isDisabled(event.getItemStack())) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        warn(event.getEntity());
    }

    // disabled items get a red "feature disabled" line in their tooltip
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (isDisabled(event.getItemStack())) {
            event.getToolTip().add(
                    Component.translatable("tooltip.voidminersremastered.feature_disabled")
                            .withStyle(ChatFormatting.RED));
        }
    }
}
