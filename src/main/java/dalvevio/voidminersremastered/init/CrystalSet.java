package dalvevio.voidminersremastered.init;

import java.util.List;

import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.block.ColoredBlock;
import dalvevio.voidminersremastered.world.block.MinerControllerBlock;
import dalvevio.voidminersremastered.world.block.ModifierBlock;
import dalvevio.voidminersremastered.world.item.ColoredItem;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * The void miner blocks of one tier, tinted with the tier's crystal colour: the controller
 * ({@code <tier>_miner}, structure {@code miner_<tier>}), its frame, its energy, speed and item
 * modifiers, the crystal and the crystal block. Building a set registers all of them.
 */
public class CrystalSet {
    public static final CrystalSet RUBETINE = new CrystalSet("rubetine", ModRarities.RUBETINE);
    public static final CrystalSet AURANTIUM = new CrystalSet("aurantium", ModRarities.AURANTIUM);
    public static final CrystalSet CITRINETINE = new CrystalSet("citrinetine", ModRarities.CITRINETINE);
    public static final CrystalSet VERDIUM = new CrystalSet("verdium", ModRarities.VERDIUM);
    public static final CrystalSet AZURINE = new CrystalSet("azurine", ModRarities.AZURINE);
    public static final CrystalSet CAERIUM = new CrystalSet("caerium", ModRarities.CAERIUM);
    public static final CrystalSet AMETHYSTINE = new CrystalSet("amethystine", ModRarities.AMETHYSTINE);
    public static final CrystalSet ROSARIUM = new CrystalSet("rosarium", ModRarities.ROSARIUM);
    public static final CrystalSet ULTIMATE = new CrystalSet("ultimate", ModRarities.ULTIMATE);

    /** In TIERS order: callers pair an index here with the same index in TIERS and SolarSet.sets(). */
    private static final List<CrystalSet> SETS = List.of(RUBETINE, AURANTIUM, CITRINETINE, VERDIUM, AZURINE,
            CAERIUM, AMETHYSTINE, ROSARIUM, ULTIMATE);

    /** The tier name, e.g. "rubetine". */
    public final String name;
    public final CustomColorUtil color;
    public final Rarity rarity;
    public final DeferredBlock<MinerControllerBlock> CONTROLLER;
    public final DeferredBlock<ColoredBlock> FRAME;
    public final DeferredBlock<ModifierBlock> ENERGY_MOD;
    public final DeferredBlock<ModifierBlock> SPEED_MOD;
    public final DeferredBlock<ModifierBlock> ITEM_MOD;
    /** Null for the ultimate tier, whose crystal is {@link ModItems#ULTIMATE_STELLAR_CORE}. */
    public final DeferredItem<ColoredItem> CRYSTAL;
    public final DeferredBlock<ColoredBlock> CRYSTAL_BLOCK;

    private CrystalSet(String name, Rarity rarity) {
        this.name = name;
        this.rarity = rarity;
        this.color = ModRarities.getColorForCrystal(name);
        Identifier structure = Identifier.fromNamespaceAndPath("voidminersremastered", "miner_" + name);
        CONTROLLER = ModBlocks.registerColoredBlock(name + "_miner",
                p -> new MinerControllerBlock(p, structure, name, color),
                () -> ModBlocks.machineProps().noOcclusion(), rarity, color);
        FRAME = ModBlocks.registerColoredBlock(name + "_frame", p -> new ColoredBlock(p, color),
                ModBlocks::machineProps, rarity, color);
        ENERGY_MOD = modifier(name + "_energy_modifier", ModifierBlock.Type.ENERGY, rarity, color);
        SPEED_MOD = modifier(name + "_speed_modifier", ModifierBlock.Type.SPEED, rarity, color);
        ITEM_MOD = modifier(name + "_item_modifier", ModifierBlock.Type.ITEM, rarity, color);
        CRYSTAL = name.equals("ultimate") ? null : ModItems.ITEMS.registerItem(name + "_crystal",
                p -> new ColoredItem(p, color), () -> new Item.Properties().rarity(rarity));
        CRYSTAL_BLOCK = ModBlocks.registerColoredBlock(name + "_crystal_block", p -> new ColoredBlock(p, color),
                () -> BlockBehaviour.Properties.of().strength(5.0f, 6.0f).requiresCorrectToolForDrops(), rarity, color);
    }

    /** A modifier block of the given type; solar sets build theirs the same way. */
    static DeferredBlock<ModifierBlock> modifier(String id, ModifierBlock.Type type, Rarity rarity, CustomColorUtil color) {
        return ModBlocks.registerColoredBlock(id, p -> new ModifierBlock(p, type, color), ModBlocks::machineProps,
                rarity, color);
    }

    public static List<CrystalSet> sets() {
        return SETS;
    }
}
