package dalvevio.voidminersremastered.expansion.energy.block;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.item.ColoredBlockItem;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/**
 * The item for an energy block: a crystal-tinted {@code ColoredBlockItem} whose hover tooltip also
 * shows the lines the block provides via {@link EnergyTooltipBlock}.
 */
public class EnergyBlockItem extends ColoredBlockItem {

    public EnergyBlockItem(Block block, Item.Properties properties, CustomColorUtil tint) {
        super(block, properties, tint);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {
        // The block's energy lines are added before the base item's lines. Blocks without
        // EnergyTooltipBlock add none.
        if (getBlock() instanceof EnergyTooltipBlock tooltipBlock) tooltipBlock.appendEnergyTooltip(lines);
        super.appendHoverText(stack, context, display, lines, flag);
    }
}
