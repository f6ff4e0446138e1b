package dalvevio.voidminersremastered.world.block;

import dalvevio.voidminersremastered.util.CustomColorUtil;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A block placed in a structure's modifier slots. Its {@link Type} says which machine it upgrades:
 * ENERGY, SPEED and ITEM go in void miners, EFFICIENCY and WEATHER in solar panels. NULL is the
 * blank modifier that fills an unused slot and is the base of every modifier recipe.
 */
public class ModifierBlock extends ColoredBlock {

    public enum Type {
        ENERGY, SPEED, ITEM, EFFICIENCY, WEATHER, NULL;

        /** Lowercase name, e.g. "speed"; the key of the modifier's entry in the miner config. */
        public final String id = name().toLowerCase(java.util.Locale.ROOT);
    }

    private final Type type;

    public ModifierBlock(BlockBehaviour.Properties properties, Type type, CustomColorUtil color) {
        super(properties, color);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
