package dalvevio.voidminersremastered.world.item;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.expansion.mining.laser.KindModifierBlock;
import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.block.MinerControllerBlock;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/**
 * The item of a coloured block. Miner controllers and laser kind modifiers put
 * their own lines in its tooltip.
 */
public class ColoredBlockItem extends BlockItem {
    public ColoredBlockItem(Block block, Item.Properties properties, CustomColorUtil color) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        // Other blocks add nothing here; subclasses put their lines before these.
        if (getBlock() instanceof MinerControllerBlock controller) {
            controller.appendControllerTooltip(tooltipAdder);
        } else if (getBlock() instanceof KindModifierBlock modifier) {
            modifier.appendKindTooltip(tooltipAdder);
        }
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
    }
}
