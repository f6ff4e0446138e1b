package dalvevio.voidminersremastered.world.item;

import dalvevio.voidminersremastered.util.CustomColorUtil;

import net.minecraft.world.item.Item;

/** An item with a tint colour of its own, like the tier crystals. */
public class ColoredItem extends Item {
    private final CustomColorUtil color;

    public ColoredItem(Properties properties, CustomColorUtil color) {
        super(properties);
        this.color = color;
    }

    public CustomColorUtil getColor() {
        return color;
    }
}
