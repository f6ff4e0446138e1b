package dalvevio.voidminersremastered.init;

import java.util.List;

import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.block.ColoredBlock;
import dalvevio.voidminersremastered.world.block.ModifierBlock;
import dalvevio.voidminersremastered.world.block.SolarControllerBlock;
import dalvevio.voidminersremastered.world.item.ColoredItem;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * The solar panel blocks of one tier: the controller ({@code solar_<tier>_panel}, structure
 * {@code solar_<tier>}), its frame and its efficiency and weather modifiers. The crystal and the
 * crystal block are the tier's {@link CrystalSet} ones.
 */
public class SolarSet {
    /** One per crystal set, in the same (TIERS) order. */
    private static final List<SolarSet> SETS = CrystalSet.sets().stream().map(SolarSet::new).toList();

    /** The tier name, e.g. "rubetine". */
    public final String name;
    public final DeferredBlock<SolarControllerBlock> CONTROLLER;
    public final DeferredBlock<ColoredBlock> FRAME;
    public final DeferredBlock<ModifierBlock> EFFICIENCY_MOD;
    public final DeferredBlock<ModifierBlock> WEATHER_MOD;
    /** Null for the ultimate tier, like the crystal set's. */
    public final DeferredItem<ColoredItem> CRYSTAL;
    public final DeferredBlock<ColoredBlock> CRYSTAL_BLOCK;

    private SolarSet(CrystalSet crystals) {
        this.name = crystals.name;
        CustomColorUtil color = crystals.color;
        String prefix = "solar_" + name;
        Identifier structure = Identifier.fromNamespaceAndPath("voidminersremastered", prefix);
        CONTROLLER = ModBlocks.registerColoredBlock(prefix + "_panel",
                p -> new SolarControllerBlock(p, structure, name, color),
                () -> ModBlocks.machineProps().noOcclusion(), crystals.rarity, color);
        FRAME = ModBlocks.registerColoredBlock(prefix + "_frame", p -> new ColoredBlock(p, color),
                ModBlocks::machineProps, crystals.rarity, color);
        EFFICIENCY_MOD = CrystalSet.modifier(prefix + "_efficiency_modifier", ModifierBlock.Type.EFFICIENCY,
                crystals.rarity, color);
        WEATHER_MOD = CrystalSet.modifier(prefix + "_weather_modifier", ModifierBlock.Type.WEATHER,
                crystals.rarity, color);
        CRYSTAL = crystals.CRYSTAL;
        CRYSTAL_BLOCK = crystals.CRYSTAL_BLOCK;
    }

    public static List<SolarSet> sets() {
        return SETS;
    }
}
