/*
 * Registers the mining expansion's blocks, items and laser block-entity type, and keeps the
 * resulting holders in static collections for other code to read later. register builds one laser
 * per crystal set in set order and one modifier block per modifier kind, then the shard, the
 * oracle and the resonator items. It binds each to a FeatureConfig key and ends by registering the
 * block-entity type over every laser block. allBlocks, ownsBlock and ownsItem resolve those
 * holders, so they depend on register having run; UMBRALINE_SHARD, YIELD_ORACLE and LASER_BE stay
 * null until it assigns them.
 */
package dalvevio.voidminersremastered.expansion.mining;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.mining.augment.ResonatorItem;
import dalvevio.voidminersremastered.expansion.mining.laser.KindModifierBlock;
import dalvevio.voidminersremastered.expansion.mining.laser.VoidResourcefulLaserBE;
import dalvevio.voidminersremastered.expansion.mining.laser.VoidResourcefulLaserBlock;
import dalvevio.voidminersremastered.expansion.mining.yield.YieldOracleItem;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.init.ModBlockEntities;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.ModItems;
import dalvevio.voidminersremastered.init.ModRarities;
import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.item.ColoredItem;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * All mining-expansion content (laser blocks, kind modifiers, resonators, oracle, umbraline) plus
 * its registry bookkeeping.
 */
public final class MiningContent {
    private MiningContent() {}

    /**
     * Parsed once from a hex string and used as the umbraline shard's item tint.
     */
    public static final CustomColorUtil UMBRALINE_COLOR = CustomColorUtil.fromHex("#7B4FB8");

    /**
     * Filled in CrystalSet.sets() order, so index i holds the laser for set i;
     * MiningModule.commonSetup relies on this to pair each structure path with its block.
     */
    public static final List<DeferredHolder<Block, VoidResourcefulLaserBlock>> LASERS = new ArrayList<>();
    /**
     * An EnumMap iterates in MinerKind declaration order, not in the order entries were put.
     */
    public static final Map<MinerKind, DeferredHolder<Block, KindModifierBlock>> KIND_MODIFIERS = new EnumMap<>(MinerKind.class);
    public static DeferredItem<Item> UMBRALINE_SHARD;
    public static DeferredItem<YieldOracleItem> YIELD_ORACLE;
    /**
     * A LinkedHashMap keeps RESONATOR_IDS order, so iterating it (for example when tagging) visits
     * resonators in that fixed order.
     */
    public static final Map<String, DeferredItem<ResonatorItem>> RESONATORS = new LinkedHashMap<>();
    /**
     * The same list drives both the feature declarations in MiningModule and the item registration
     * below, which keeps the "catalysts." keys on both sides identical.
     */
    public static final List<String> RESONATOR_IDS = List.of(
            "diamond_resonator", "emerald_resonator", "debris_resonator", "umbraline_resonator", "star_resonator");
    /**
     * Indexed by crystal-set position: the fourth set (i = 3) gets UNCOMMON and the ninth (i = 8)
     * gets EPIC. With more than nine sets, register would throw ArrayIndexOutOfBoundsException.
     */
    private static final Rarity[] TIER_RARITY = {Rarity.COMMON, Rarity.COMMON, Rarity.COMMON,
            Rarity.UNCOMMON, Rarity.UNCOMMON, Rarity.RARE, Rarity.RARE, Rarity.EPIC, Rarity.EPIC};

    /**
     * Assigned as the last step of register, after every laser holder exists.
     */
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<VoidResourcefulLaserBE>> LASER_BE;

    private static Identifier id(String path) {
        // Every id made here lives in the mod's own namespace.
        return Identifier.fromNamespaceAndPath("voidminersremastered", path);
    }

    private static BlockBehaviour.Properties machineProperties() {
        // Lasers use noOcclusion; the modifier blocks below use the same strength and tool rule
        // but leave it out.
        return BlockBehaviour.Properties.of().strength(5.0f, 6.0f).requiresCorrectToolForDrops().noOcclusion();
    }

    public static void register(IEventBus modBus) {
        List<CrystalSet> sets = CrystalSet.sets();
        for (int i = 0; i < sets.size(); i++) {
            CrystalSet set = sets.get(i);
            // The multiblock structure id comes from the set name, and the same path is used again
            // in MiningModule.commonSetup.
            Identifier structure = id(MinerKind.LASER.structurePath(set.name));
            var holder = ModBlocks.registerColoredBlock(MinerKind.LASER.blockId(set.name),
                    p -> new VoidResourcefulLaserBlock(p, structure, set.name, set.color),
                    MiningContent::machineProperties, TIER_RARITY[i], set.color);
            // Each tier's laser is bound to its own feature key.
            FeatureConfig.bind(holder, MinerKind.LASER.featureKey(set.name));
            LASERS.add(holder);
        }
        for (MinerKind kind : MinerKind.MODIFIER_KINDS) {
            // RESOURCE and BOTANIC get their own colors; every other modifier kind falls through
            // to the rubetine color.
            CustomColorUtil color = switch (kind) {
                case RESOURCE -> ModRarities.AURANTIUM_COLOR;
                case BOTANIC -> ModRarities.VERDIUM_COLOR;
                default -> ModRarities.RUBETINE_COLOR;
            };
            var holder = ModBlocks.registerColoredBlock(kind.modifierId,
                    p -> new KindModifierBlock(p, color, kind),
                    () -> BlockBehaviour.Properties.of().strength(5.0f, 6.0f).requiresCorrectToolForDrops(),
                    Rarity.UNCOMMON, color);
            // Modifier blocks are bound to the kind's featureRoot, which
            // MiningModule.declareFeatures declares.
            FeatureConfig.bind(holder, kind.featureRoot);
            KIND_MODIFIERS.put(kind, holder);
        }
        UMBRALINE_SHARD = ModItems.ITEMS.registerItem("umbraline_shard",
                p -> new ColoredItem(p, UMBRALINE_COLOR),
                () -> new Item.Properties().rarity(Rarity.UNCOMMON));
        FeatureConfig.bind(UMBRALINE_SHARD, "umbraline");
        YIELD_ORACLE = ModItems.ITEMS.registerItem("yield_oracle", YieldOracleItem::new,
                () -> new Item.Properties().stacksTo(1));
        FeatureConfig.bind(YIELD_ORACLE, "yield_oracle");
        for (String resonatorId : RESONATOR_IDS) {
            // Only star_resonator is EPIC; the other four ids are RARE.
            Rarity rarity = resonatorId.equals("star_resonator") ? Rarity.EPIC : Rarity.RARE;
            DeferredItem<ResonatorItem> resonator = ModItems.ITEMS.registerItem(resonatorId,
                    p -> new ResonatorItem(p, resonatorId), () -> new Item.Properties().rarity(rarity));
            FeatureConfig.bind(resonator, "catalysts." + resonatorId);
            RESONATORS.put(resonatorId, resonator);
        }

        // The supplier runs when the registry fires, so it reads LASERS after the loop above has
        // filled it; every laser block holder must resolve at that point.
        LASER_BE = ModBlockEntities.BLOCK_ENTITIES.register("void_resourceful_laser",
                () -> new BlockEntityType<>(VoidResourcefulLaserBE::new,
                        LASERS.stream().map(DeferredHolder::get).toArray(Block[]::new)));
    }

    /** All block instances registered by this expansion. */
    public static List<Block> allBlocks() {
        // A new list is built on each call, with lasers first and then modifiers in enum order.
        List<Block> all = new ArrayList<>();
        LASERS.forEach(h -> all.add(h.get()));
        KIND_MODIFIERS.values().forEach(h -> all.add(h.get()));
        return all;
    }

    public static boolean ownsBlock(Holder<Block> block) {
        // Matching is by block instance, using a linear scan over the list that allBlocks builds
        // fresh on each call.
        return allBlocks().contains(block.value());
    }

    public static boolean ownsItem(Holder<Item> item) {
        // Standalone items are checked first; block items are then matched through each block's
        // asItem.
        Item value = item.value();
        if (value == UMBRALINE_SHARD.get()) {
            return true;
        }
        if (value == YIELD_ORACLE.get()) {
            return true;
        }
        for (DeferredItem<ResonatorItem> resonator : RESONATORS.values()) {
            if (value == resonator.get()) {
                return true;
            }
        }
        return allBlocks().stream().anyMatch(b -> b.asItem() == value);
    }
}
