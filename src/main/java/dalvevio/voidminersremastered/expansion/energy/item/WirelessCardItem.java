package dalvevio.voidminersremastered.expansion.energy.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Upgrade card for the Void Battery's card slots: infinite range in the same dimension, or charging
 * across dimensions. The battery reads the type of the card in each slot.
 */
public class WirelessCardItem extends Item {

    public enum Type {
        INFINITE_RANGE("infinite_range_card", "wireless.infinite_range_card"),
        DIMENSIONAL("dimensional_card", "wireless.dimensional_card");

        /** Item id, also the suffix of its tooltip key. */
        public final String id;
        /** Child of the "wireless" feature, so switching off wireless disables both cards. */
        public final String featureKey;

        Type(String id, String featureKey) {
            this.id = id;
            this.featureKey = featureKey;
        }
    }

    private final Type type;

    public WirelessCardItem(Item.Properties properties, Type type) {
        super(properties);
        this.type = type;
    }

    public Type getType() { return type; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag tooltipFlag) {
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.energy.card." + type.id)
                .withStyle(ChatFormatting.GRAY));
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.energy.card.usage")
                .withStyle(ChatFormatting.DARK_GRAY));
        super.appendHoverText(stack, context, display, tooltipAdder, tooltipFlag);
    }
}
