/*
 * Registers every energy machine block, each paired with a tinted block item of the same name.
 * There is one controller per machine kind and tier, modifier blocks per tier, one coolant vent
 * per grade, and three fixed parts. The part fields and the static block fill the lookup maps when
 * the class loads, each entry going through register. Other code reads the maps through
 * controller, controllerBlocks and all, and bindFeatures ties every entry to a feature key. init
 * exists only to trigger that class loading.
 */
package dalvevio.voidminersremastered.expansion.energy.registry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.energy.block.EnergyBlockItem;
import dalvevio.voidminersremastered.expansion.energy.block.EnergyControllerBlock;
import dalvevio.voidminersremastered.expansion.energy.block.EnergyPartBlock;
import dalvevio.voidminersremastered.expansion.energy.block.MachineKind;
import dalvevio.voidminersremastered.expansion.energy.block.TempestModifierBlock;
import dalvevio.voidminersremastered.expansion.energy.common.EnergyUtil;
import dalvevio.voidminersremastered.expansion.energy.heat.CoolingBlock;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.ModItems;
import dalvevio.voidminersremastered.init.ModRarities;
import dalvevio.voidminersremastered.util.CustomColorUtil;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * The energy machine blocks: one controller per (machine, tier), modifiers per tier, the coolant
 * vents, and the general parts. Each block gets a tinted {@link EnergyBlockItem}.
 */
public final class EnergyBlocks {
    private EnergyBlocks() {}

    /**
     * The outer map is keyed by machine kind and the inner map by tier. The inner maps are
     * LinkedHashMaps, so controllerBlocks and all return tiers in the order of TIERS.
     */
    public static final Map<MachineKind, Map<String, DeferredHolder<Block, EnergyControllerBlock>>> CONTROLLERS =
            new EnumMap<>(MachineKind.class);

    /**
     * Keyed by tier. The static block puts RAINFALL modifiers here and every other modifier type
     * into ION_SIPHONS.
     */
    public static final Map<String, DeferredHolder<Block, TempestModifierBlock>> RAINFALL_CONDENSERS = new LinkedHashMap<>();
    public static final Map<String, DeferredHolder<Block, TempestModifierBlock>> ION_SIPHONS = new LinkedHashMap<>();
    public static final Map<CoolingBlock.Grade, DeferredHolder<Block, CoolingBlock>> COOLANT_VENTS = new EnumMap<>(CoolingBlock.Grade.class);

    /**
     * Static initializers run in textual order, so these three parts are queued before the
     * controllers, modifiers and vents from the static block below.
     */
    public static final DeferredHolder<Block, EnergyPartBlock> STORM_CONDUIT = part(
            "storm_conduit", "#C9A227", "tempest_collector");
    public static final DeferredHolder<Block, EnergyPartBlock> STORM_SPIRE = part(
            "storm_spire", "#FFE45C", "tempest_collector");
    public static final DeferredHolder<Block, EnergyPartBlock> VOID_CELL = part(
            "void_cell", "#5C6BFF", "void_reservoir");

    static {
        for (MachineKind kind : MachineKind.values()) {
            Map<String, DeferredHolder<Block, EnergyControllerBlock>> byTier = new LinkedHashMap<>();
            for (String tier : VoidMinersRemastered.TIERS) {
                CustomColorUtil color = ModRarities.getColorForCrystal(tier);
                // Controllers add noOcclusion on top of the shared machine properties. The
                // modifiers and parts use machineProps unchanged.
                byTier.put(tier, register(kind.blockId(tier),
                        p -> new EnergyControllerBlock(p, kind, tier), () -> machineProps().noOcclusion(),
                        EnergyUtil.rarity(tier), color));
            }
            CONTROLLERS.put(kind, byTier);
        }

        for (String tier : VoidMinersRemastered.TIERS) {
            CustomColorUtil color = ModRarities.getColorForCrystal(tier);
            for (TempestModifierBlock.Type type : TempestModifierBlock.Type.values()) {
                // The id joins the tier and the type suffix with an underscore, so tier "a" and
                // suffix "b" give "a_b". Both modifier types of a tier share that tier's crystal
                // colour and rarity.
                var holder = register(tier + "_" + type.suffix,
                        p -> new TempestModifierBlock(p, tier, type), EnergyBlocks::machineProps,
                        EnergyUtil.rarity(tier), color);
                (type == TempestModifierBlock.Type.RAINFALL
                        ? RAINFALL_CONDENSERS : ION_SIPHONS).put(tier, holder);
            }
        }

        for (CoolingBlock.Grade grade : CoolingBlock.Grade.values()) {
            // Vents take their tint from the grade's own hex colour rather than a crystal tier
            // colour.
            CustomColorUtil color = CustomColorUtil.fromHex(grade.color);
            COOLANT_VENTS.put(grade, register(grade.blockId(),
                    p -> new CoolingBlock(p, grade),
                    () -> BlockBehaviour.Properties.of().strength(3.5f, 6.0f).sound(SoundType.METAL).requiresCorrectToolForDrops(),
                    grade.ordinal() >= 2 ? Rarity.RARE : Rarity.UNCOMMON, color));
        }
    }

    /** Shared metal properties for the machine blocks. */
    private static BlockBehaviour.Properties machineProps() {
        // Built fresh on each call, so no two blocks share a mutable Properties instance.
        return BlockBehaviour.Properties.of().strength(5.0f, 6.0f).sound(SoundType.METAL).requiresCorrectToolForDrops();
    }

    private static DeferredHolder<Block, EnergyPartBlock> part(String id, String hex, String featureKey) {
        CustomColorUtil color = CustomColorUtil.fromHex(hex);
        // The tooltip key is built from the id, so "storm_conduit" gives
        // "tooltip.voidminersremastered.energy.part.storm_conduit". The block and its item share
        // one colour object.
        return register(id, p -> new EnergyPartBlock(p, color, featureKey, "tooltip.voidminersremastered.energy.part." + id),
                EnergyBlocks::machineProps, Rarity.UNCOMMON, color);
    }

    private static <T extends Block> DeferredBlock<T> register(String name,
                                                              Function<BlockBehaviour.Properties, T> factory,
                                                              Supplier<BlockBehaviour.Properties> properties,
                                                              Rarity rarity, CustomColorUtil color) {
        // The block and the item are registered under the same name. The item factory calls
        // block.get() lazily, only when the item registry builds the item, so the block exists by
        // then.
        DeferredBlock<T> block = ModBlocks.BLOCKS.registerBlock(name, factory, properties);
        ModItems.ITEMS.registerItem(name,
                p -> new EnergyBlockItem(block.get(), p, color),
                () -> new Item.Properties().useBlockDescriptionPrefix().rarity(rarity));
        return block;
    }

    public static DeferredHolder<Block, EnergyControllerBlock> controller(MachineKind kind, String tier) {
        // Every MachineKind gets an entry in the static block, so the outer lookup only misses for
        // a null kind. An unknown tier returns null.
        return CONTROLLERS.get(kind).get(tier);
    }

    public static Block[] controllerBlocks(MachineKind kind) {
        // Resolves each holder with get, so it may only be called after blocks are registered.
        // Returns a new array in tier order.
        return CONTROLLERS.get(kind).values().stream().map(DeferredHolder::get).toArray(Block[]::new);
    }

    public static List<DeferredHolder<Block, ? extends Block>> all() {
        // Builds a new list on each call, in this order: controllers by kind then tier, rainfall
        // condensers, ion siphons, vents, then the three parts.
        List<DeferredHolder<Block, ? extends Block>> all = new ArrayList<>();
        CONTROLLERS.values().forEach(map -> all.addAll(map.values()));
        all.addAll(RAINFALL_CONDENSERS.values());
        all.addAll(ION_SIPHONS.values());
        all.addAll(COOLANT_VENTS.values());
        all.add(STORM_CONDUIT);
        all.add(STORM_SPIRE);
        all.add(VOID_CELL);
        return all;
    }

    /** Binds each block to its feature flag. */
    public static void bindFeatures() {
        // Controllers use the kind's per-tier key. Both modifier maps reuse the tempest
        // collector's key for the same tier, and the parts bind to the machine id without any
        // tier.
        CONTROLLERS.forEach((kind, map) -> map.forEach((tier, holder) ->
                FeatureConfig.bind(holder, kind.featureKey(tier))));
        RAINFALL_CONDENSERS.forEach((tier, holder) ->
                FeatureConfig.bind(holder, MachineKind.TEMPEST_COLLECTOR.featureKey(tier)));
        ION_SIPHONS.forEach((tier, holder) ->
                FeatureConfig.bind(holder, MachineKind.TEMPEST_COLLECTOR.featureKey(tier)));
        COOLANT_VENTS.forEach((grade, holder) -> FeatureConfig.bind(holder, grade.featureKey()));
        FeatureConfig.bind(STORM_CONDUIT, MachineKind.TEMPEST_COLLECTOR.id);
        FeatureConfig.bind(STORM_SPIRE, MachineKind.TEMPEST_COLLECTOR.id);
        FeatureConfig.bind(VOID_CELL, MachineKind.VOID_RESERVOIR.id);
    }

    public static void init() {}
}
