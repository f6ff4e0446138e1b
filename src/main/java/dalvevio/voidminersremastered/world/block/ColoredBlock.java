package dalvevio.voidminersremastered.world.block;

import dalvevio.voidminersremastered.util.CustomColorUtil;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A block with a tint colour of its own (the tier's crystal colour for most blocks), used for its
 * name in messages and by its item.
 */
public class ColoredBlock extends Block {
    private final CustomColorUtil color;

    public ColoredBlock(BlockBehaviour.Properties properties, CustomColorUtil color) {
        super(properties);
        this.color = color;
    }

    public CustomColorUtil getColor() {
        return color;
    }
}
