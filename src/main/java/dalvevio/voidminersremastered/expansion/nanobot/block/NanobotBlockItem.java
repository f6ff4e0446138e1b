/*
 * Item form of the nanotech blocks: when hover text is built, it first lets a beacon or modifier
 * block add its own lines, then adds the lines from ColoredBlockItem.
 */
package dalvevio.voidminersremastered.expansion.nanobot.block;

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
 * {@link ColoredBlockItem} that lets the nanotech blocks (beacons, modifiers) contribute
 * custom tooltip lines while still showing the lines from
 * {@link ColoredBlockItem#appendHoverText}.
 */
public class NanobotBlockItem extends ColoredBlockItem {

    public NanobotBlockItem(Block block, Item.Properties properties, CustomColorUtil outlineColor) {
        super(block, properties, outlineColor);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext tooltipContext, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag tooltipFlag) {
        // The custom lines always come before the parent's lines. A block of any other type adds
        // only the parent's lines.
        if (this.getBlock() instanceof NanobotBeaconBlock beacon) {
            beacon.appendTooltip(tooltipAdder);
        } else if (this.getBlock() instanceof NanobotEffectModifierBlock modifier) {
            modifier.appendTooltip(tooltipAdder);
        }
        super.appendHoverText(stack, tooltipContext, display, tooltipAdder, tooltipFlag);
    }
}
