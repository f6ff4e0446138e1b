/*
 * Installs a capacity or area module into the NaniteGear held in the offhand when the module is
 * used from the main hand. The client only reports success. The server checks the feature toggle,
 * area compatibility and the configured maximum, then writes the incremented count back onto the
 * offhand stack as a data component. On success the module stack shrinks unless the player can
 * instabuild, a sound plays, and an action-bar message confirms the install. The tooltip reads its
 * numbers from NanobotConfig each time it is built.
 */
package dalvevio.voidminersremastered.expansion.nanobot.item;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotConfig;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotContent;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * A module installed into nanite gear held in the offhand. Each module
 * raises the gear's capacity or area module count, up to the configured
 * maximum.
 */
public class NaniteModuleItem extends Item {

    /**
     * Selects which count a use increments and which tooltip line is shown; every value other than
     * AREA takes the capacity path.
     */
    public enum Kind { CAPACITY, AREA }

    public final Kind kind;

    public NaniteModuleItem(Kind kind, Properties properties) {
        super(properties);
        this.kind = kind;
    }

    /**
     * Passing true sends the message as an action-bar overlay. Non-server players get nothing, but
     * use returns before any message on the client anyway.
     */
    private static void message(Player player, Component message) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendSystemMessage(message, true);
        }
    }

    /** Use the module (main hand) on the nanite gear held in the offhand. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack module = player.getItemInHand(hand);
        // Offhand use passes so that the offhand slot stays free to act as the gear target.
        if (hand != InteractionHand.MAIN_HAND)
            return InteractionResult.PASS;
        ItemStack target = player.getOffhandItem();
        // PASS leaves the click to other handlers when no nanite gear is in the offhand.
        if (!(target.getItem() instanceof NaniteGear)) {
            return InteractionResult.PASS;
        }
        // The client predicts success without changing anything. All checks and the component
        // write below run only on the server, so a server-side FAIL is not predicted.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!FeatureConfig.isEnabled("nanobot_gear.modules")) {
            message(player, Component.translatable(
                    "tooltip.voidminersremastered.feature_disabled")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        NanobotConfig cfg = NanobotConfig.get();
        // Only area modules have a compatibility gate; capacity modules are accepted by any
        // NaniteGear.
        if (kind == Kind.AREA) {
            if (!((NaniteGear) target.getItem()).acceptsAreaModules()) {
                message(player, Component.translatable(
                        "client_message.voidminersremastered.nanite_module.incompatible")
                        .withStyle(ChatFormatting.RED));
                return InteractionResult.FAIL;
            }
            int installed = NaniteGear.areaModules(target);
            // With a maximum of 2, a count of 2 fails as full, while a count of 1 becomes 2.
            if (installed >= cfg.MAX_AREA_MODULES) {
                message(player, Component.translatable(
                        "client_message.voidminersremastered.nanite_module.full")
                        .withStyle(ChatFormatting.RED));
                return InteractionResult.FAIL;
            }
            // The count lives on the offhand stack's own data component, so the install travels
            // with that item.
            target.set(NanobotContent.AREA_MODULES.get(), installed + 1);
        } else {
            int installed = NaniteGear.capacityModules(target);
            if (installed >= cfg.MAX_CAPACITY_MODULES) {
                message(player, Component.translatable(
                        "client_message.voidminersremastered.nanite_module.full")
                        .withStyle(ChatFormatting.RED));
                return InteractionResult.FAIL;
            }
            target.set(NanobotContent.CAPACITY_MODULES.get(), installed + 1);
        }
        // Creative players keep the module, so one stack can be installed repeatedly up to the
        // limit.
        if (!player.getAbilities().instabuild) {
            module.shrink(1);
        }
        level.playSound(null, player.blockPosition(),
                SoundEvents.SMITHING_TABLE_USE, SoundSource.PLAYERS, 0.8f, 1.4f);
        message(player, Component.translatable(
                "client_message.voidminersremastered.nanite_module.installed",
                target.getHoverName()).withStyle(ChatFormatting.GREEN));
        // CONSUME marks the use as handled on the server after a successful install.
        return InteractionResult.CONSUME;
    }

    /**
     * Adds a kind-specific line, then a usage hint. Limits are read live from the config, so the
     * tooltip follows config changes.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
            TooltipDisplay tooltipDisplay, Consumer<Component> tooltipAdder,
            TooltipFlag flag) {
        NanobotConfig cfg = NanobotConfig.get();
        if (kind == Kind.AREA) {
            tooltipAdder.accept(Component.translatable(
                    "tooltip.voidminersremastered.nanite_module.area",
                    cfg.MAX_AREA_MODULES)
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        } else {
            tooltipAdder.accept(Component.translatable(
                    "tooltip.voidminersremastered.nanite_module.capacity",
                    String.format("%,d", cfg.CAPACITY_MODULE_BONUS),
                    cfg.MAX_CAPACITY_MODULES)
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        tooltipAdder.accept(Component.translatable(
                "tooltip.voidminersremastered.nanite_module.howto")
                .withStyle(ChatFormatting.GRAY));
        // The parent call runs last, so any default lines appear after these.
        super.appendHoverText(stack, context, tooltipDisplay, tooltipAdder, flag);
    }
}
