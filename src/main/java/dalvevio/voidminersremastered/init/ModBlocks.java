package dalvevio.voidminersremastered.init;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.block.ColoredBlock;
import dalvevio.voidminersremastered.world.block.ModifierBlock;
import dalvevio.voidminersremastered.world.item.ColoredBlockItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's block register and the general structure blocks. The tier blocks live in
 * {@link CrystalSet} and {@link SolarSet}; the expansions add theirs through
 * {@link #registerColoredBlock} or {@link #BLOCKS} directly.
 */
public final class ModBlocks {
    private ModBlocks() {}

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("voidminersremastered");

    /** The blank modifier: fills an unused modifier slot and starts every modifier recipe. */
    public static final DeferredBlock<ModifierBlock> NULL_MOD = base("null_modifier", "#4A4A55",
            (p, color) -> new ModifierBlock(p, ModifierBlock.Type.NULL, color), ModBlocks::machineProps);
    public static final DeferredBlock<ColoredBlock> GLASS_PANEL = base("glass_panel", "#BFE6F2", ColoredBlock::new,
            () -> BlockBehaviour.Properties.of().strength(0.3f, 6.0f).noOcclusion());
    /** The frame every first-tier controller is crafted from. */
    public static final DeferredBlock<ColoredBlock> FRAME_BASE = base("frame_base", "#8C8C99", ColoredBlock::new,
            ModBlocks::machineProps);
    public static final DeferredBlock<ColoredBlock> STRUCTURE_PANEL = base("structure_panel", "#5C5C70",
            ColoredBlock::new, ModBlocks::machineProps);

    /** A common general block tinted with the given colour. */
    private static <T extends Block> DeferredBlock<T> base(String name, String hex,
                                                          BiFunction<BlockBehaviour.Properties, CustomColorUtil, T> factory,
                                                          Supplier<BlockBehaviour.Properties> props) {
        CustomColorUtil color = CustomColorUtil.fromHex(hex);
        return registerColoredBlock(name, p -> factory.apply(p, color), props, Rarity.COMMON, color);
    }

    /** Shared metal properties of the machine and structure blocks. */
    static BlockBehaviour.Properties machineProps() {
        return BlockBehaviour.Properties.of().strength(5.0f, 6.0f).sound(SoundType.METAL).requiresCorrectToolForDrops();
    }

    /**
     * Registers a block and, under the same name, its {@link ColoredBlockItem} with the given
     * rarity and tint. The item factory calls block.get() only when the item is created, after the
     * block is registered.
     */
    public static <T extends Block> DeferredBlock<T> registerColoredBlock(String name,
                                                                         Function<BlockBehaviour.Properties, T> factory,
                                                                         Supplier<BlockBehaviour.Properties> props,
                                                                         Rarity rarity, CustomColorUtil color) {
        DeferredBlock<T> block = BLOCKS.registerBlock(name, factory, props);
        ModItems.ITEMS.registerItem(name, p -> new ColoredBlockItem(block.get(), p, color),
                () -> new Item.Properties().useBlockDescriptionPrefix().rarity(rarity));
        return block;
    }
}
