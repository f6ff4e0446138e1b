package dalvevio.voidminersremastered.expansion.mining.yield;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.expansion.mining.MinerKind;
import dalvevio.voidminersremastered.expansion.mining.client.MiningClientHooks;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * Opens the Yield Oracle browser. Used on a miner controller, MiningHooks opens it with that
 * miner's kind, tier and dimension instead.
 */
public class YieldOracleItem extends Item {

    public YieldOracleItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            // ORE is the screen's first kind; if it is disabled the screen falls back to the first
            // enabled one. Tier 1 in the player's own dimension.
            MiningClientHooks.openYieldOracle(MinerKind.ORE, 1, level.dimension());
            return InteractionResult.SUCCESS;
        }
        // Only a client view: the server just acknowledges.
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag tooltipFlag) {
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.mining.yield_oracle")
                .withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, display, tooltipAdder, tooltipFlag);
    }
}
