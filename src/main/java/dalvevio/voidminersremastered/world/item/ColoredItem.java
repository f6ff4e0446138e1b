package dalvevio.voidminersremastered.world.item;

import dalvevio.voidminersremastered.util.CustomColorUtil;

import net.minecraft.world.item.Item;

/** An item of a crystal tier, like the tier crystals; callers give it the tier's colour. */
public class ColoredItem extends Item {
    public ColoredItem(Properties properties, CustomColorUtil color) {
        super(properties);
    }
}
