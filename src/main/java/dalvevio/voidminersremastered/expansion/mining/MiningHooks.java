/*
 * Handles right-clicks on a miner controller with the yield oracle or a resonator. useItemOnMiner
 * returns null to hand control back to the block's default use. The oracle opens a client screen.
 * Resonators are checked against the miner's feature key on the server and loaded into the miner,
 * which shrinks the stack outside creative mode. Feedback goes through message, which only reaches
 * server-side players and shows on the action bar.
 */
package dalvevio.voidminersremastered.expansion.mining;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.mining.augment.ResonatorItem;
import dalvevio.voidminersremastered.expansion.mining.client.MiningClientHooks;
import dalvevio.voidminersremastered.expansion.mining.yield.YieldOracleItem;
import dalvevio.voidminersremastered.world.block.entity.MinerControllerBE;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class MiningHooks {
    private MiningHooks() {}

    private static void message(Player player, Component c) {
        if (player instanceof ServerPlayer sp) {
            sp.sendSystemMessage(c, true);
        }
    }

    /**
     * Miner-controller right-click with an expansion item (resonator / yield oracle). Returns
     * null to let the block proceed with its default behavior (e.g. GUI for other items).
     */
    public static @Nullable InteractionResult useItemOnMiner(ItemStack stack, Level level, Player player,
                                                             InteractionHand hand, @Nullable MinerControllerBE miner,
                                                             String minerFeatureKey) {
        // No miner or an empty hand means nothing to handle, so the block's default behavior runs.
        if (miner == null || stack.isEmpty()) {
            return null;
        }

        if (stack.getItem() instanceof YieldOracleItem) {
            if (level.isClientSide()) {
                // The tier is clamped to at least 1, so a miner reporting tier 0 opens the oracle
                // as tier 1.
                MiningClientHooks.openYieldOracle(oracleKind(miner), Math.max(1, miner.getMinerTier()), level.dimension());
                return InteractionResult.SUCCESS;
            }
            // The server has no work for the oracle and only reports success.
            return InteractionResult.SUCCESS_SERVER;
        }

        if (!(stack.getItem() instanceof ResonatorItem)) {
            return null;
        }

        // The client answers SUCCESS right away; loading and messages happen only on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (!FeatureConfig.isEnabled(minerFeatureKey)) {
            message(player, Component.translatable(
                    "tooltip.voidminersremastered.feature_disabled").withStyle(ChatFormatting.RED));
            // CONSUME stops the click here, so a disabled feature does not fall through to the
            // block's default use such as the GUI.
            return InteractionResult.CONSUME;
        }

        // The return value is the number of resonators the miner took; zero or less is treated as
        // a rejection, and the stack is left untouched.
        int charges = miner.loadResonator(stack);
        if (charges <= 0) {
            message(player, Component.translatable(
                            "client_message.voidminersremastered.mining.resonator_rejected")
                    .withStyle(ChatFormatting.RED));
        } else {
            // Creative players keep their items. Otherwise, with 5 held and 3 accepted, the stack
            // drops to 2.
            if (!player.getAbilities().instabuild) {
                stack.shrink(charges);
            }
            // The message shows the miner's total charges after loading, not just the count added.
            message(player, Component.translatable(
                    "client_message.voidminersremastered.mining.resonator_loaded", miner.getResonatorCharges()));
        }

        return InteractionResult.CONSUME;
    }

    /**
     * A laser miner reports its first active kind, or RESOURCE when none is active; any other
     * miner reports its own kind.
     */
    private static MinerKind oracleKind(MinerControllerBE miner) {
        return miner.kind() == MinerKind.LASER
                ? miner.getActiveKinds().stream().findFirst().orElse(MinerKind.RESOURCE)
                : miner.kind();
    }
}
