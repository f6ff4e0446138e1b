/*
 * Registers everything in the nanobot expansion: per-tier spire and tether blocks, one modifier
 * block per effect, the block items that go with those blocks, four armor pieces, the excavator,
 * two module items, one shared block entity type and three integer data components. init must run
 * once, before registration fires. It fills the lookup maps and static holders and binds each
 * object to a feature-toggle key. Last, it attaches this class's own component register to the mod
 * bus. The block entity supplier reads SPIRES and TETHERS lazily, so it sees every tier the loop
 * added.
 */
package dalvevio.voidminersremastered.expansion.nanobot;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.nanobot.block.NanobotBeaconBlock;
import dalvevio.voidminersremastered.expansion.nanobot.block.NanobotBlockItem;
import dalvevio.voidminersremastered.expansion.nanobot.block.NanobotEffectModifierBlock;
import dalvevio.voidminersremastered.expansion.nanobot.block.entity.NanobotBeaconBE;
import dalvevio.voidminersremastered.expansion.nanobot.item.NaniteArmorItem;
import dalvevio.voidminersremastered.expansion.nanobot.item.NaniteExcavatorItem;
import dalvevio.voidminersremastered.expansion.nanobot.item.NaniteModuleItem;
import dalvevio.voidminersremastered.init.ModBlockEntities;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.ModItems;
import dalvevio.voidminersremastered.init.ModRarities;
import dalvevio.voidminersremastered.util.CustomColorUtil;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Util;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Owns every registered object of the nanobot expansion and its one-time wiring
 * into {@link ModBlocks} / {@link ModItems} / {@link ModBlockEntities}.
 */
public final class NanobotContent {

    private NanobotContent() {}

    /**
     * This class's own register, separate from the shared block, item and block-entity registers;
     * init attaches it to the mod bus only after the three intComponent entries are added to it.
     */
    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "voidminersremastered");

    /**
     * Index i is paired with the local types array in init (HELMET, CHESTPLATE, LEGGINGS, BOOTS),
     * so reordering one list without the other mismatches names and slots; entries also form
     * registry names such as "nanite_weave_helmet".
     */
    public static final String[] ARMOR_PIECES = { "helmet", "chestplate", "leggings", "boots" };

    /** tier -> registered spire / tether. */
    public static final Map<String, DeferredBlock<NanobotBeaconBlock>> SPIRES = new LinkedHashMap<>();
    /**
     * Linked maps keep insertion order, so iteration follows VoidMinersRemastered.TIERS.
     */
    public static final Map<String, DeferredBlock<NanobotBeaconBlock>> TETHERS = new LinkedHashMap<>();

    /** effect -> its modifier block. */
    public static final Map<NanobotEffect, DeferredBlock<NanobotEffectModifierBlock>> MODIFIERS =
            new EnumMap<>(NanobotEffect.class);

    /** piece name -> registered chestplate/etc. */
    public static final Map<String, DeferredItem<Item>> ARMOR = new LinkedHashMap<>();
    /**
     * These stay null until init runs; gearItems dereferences EXCAVATOR, so calling it earlier
     * throws NullPointerException.
     */
    public static DeferredItem<Item> EXCAVATOR;
    public static DeferredItem<Item> CAPACITY_MODULE;
    public static DeferredItem<Item> AREA_MODULE;

    /** Shared armor material — high protection at full complement. */
    public static final ArmorMaterial NANITE_WEAVE = new ArmorMaterial(0,
            Util.make(new EnumMap<>(ArmorType.class), m -> {
                m.put(ArmorType.BOOTS, 3);
                m.put(ArmorType.LEGGINGS, 6);
                m.put(ArmorType.CHESTPLATE, 8);
                m.put(ArmorType.HELMET, 3);
                m.put(ArmorType.BODY, 11);
            }),
            15, SoundEvents.ARMOR_EQUIP_NETHERITE, 3.0f, 0.1f,
            ItemTags.NETHERITE_TOOL_MATERIALS, EquipmentAssets.NETHERITE);

    /**
     * Assigned once in init, together with the component holders below.
     */
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<NanobotBeaconBE>> BEACON_BE;

    // Item-stored energy and module counts.
    public static DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ENERGY;
    public static DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CAPACITY_MODULES;
    public static DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> AREA_MODULES;

    /**
     * Makes repeat init calls no-ops; otherwise every name would be registered again and the maps
     * re-filled.
     */
    private static boolean initialized = false;

    public static void init(IEventBus modBus) {
        if (initialized) return;
        initialized = true;

        ENERGY = intComponent("nanite_energy");
        CAPACITY_MODULES = intComponent("nanite_capacity_modules");
        AREA_MODULES = intComponent("nanite_area_modules");

        // Spires / tethers per tier, palette aligned to the matching crystal cluster.
        for (String tier : VoidMinersRemastered.TIERS) {
            // Computed once per tier and captured by both the spire and tether factories, so the
            // two share a palette and rarity.
            CustomColorUtil color = ModRarities.getColorForCrystal(tier);
            Rarity rarity = rarity(tier);

            // The spire passes false and the tether passes true as the constructor flag; apart
            // from the name and toggle key, that flag is the only difference between the two.
            SPIRES.put(tier, registerColoredBlock(tier + "_nanite_spire",
                    p -> new NanobotBeaconBlock(p, tier, false, color),
                    NanobotContent::machineProps, rarity, color));
            TETHERS.put(tier, registerColoredBlock(tier + "_nanite_tether",
                    p -> new NanobotBeaconBlock(p, tier, true, color),
                    NanobotContent::machineProps, rarity, color));

            // Spires and tethers each have their own per-tier toggle.
            FeatureConfig.bind(SPIRES.get(tier), "nanobot_beacon_area." + tier);
            // Separate keys, e.g. "nanobot_beacon_area.azurine" versus
            // "nanobot_beacon_personal.azurine", let spires and tethers of one tier be toggled
            // independently.
            FeatureConfig.bind(TETHERS.get(tier), "nanobot_beacon_personal." + tier);
        }

        // Effect-modifier blocks.
        for (NanobotEffect effect : NanobotEffect.values()) {
            // effect.color is a hex string such as "#7CAFC6" from the enum table.
            CustomColorUtil color = CustomColorUtil.fromHex(effect.color);
            // Effects without a vanilla MobEffect get EPIC rarity and the rest RARE; the name
            // comes from blockId, e.g. "nanite_speed_modifier".
            DeferredBlock<NanobotEffectModifierBlock> module = registerColoredBlock(effect.blockId(),
                    p -> new NanobotEffectModifierBlock(p, effect, color),
                    () -> BlockBehaviour.Properties.of().strength(5.0f, 6.0f).requiresCorrectToolForDrops(),
                    effect.isSpecial() ? Rarity.EPIC : Rarity.RARE, color);
            MODIFIERS.put(effect, module);
            FeatureConfig.bind(module, effect.featureKey());
        }

        // Armor.
        ArmorType[] types = { ArmorType.HELMET, ArmorType.CHESTPLATE, ArmorType.LEGGINGS, ArmorType.BOOTS };
        // All four pieces share NANITE_WEAVE and one toggle key, so disabling "nanobot_gear.armor"
        // affects the whole set.
        for (int i = 0; i < ARMOR_PIECES.length; i++) {
            ArmorType type = types[i];
            DeferredItem<Item> piece = ModItems.ITEMS.registerItem("nanite_weave_" + ARMOR_PIECES[i],
                    p -> new NaniteArmorItem(NANITE_WEAVE, type, p),
                    () -> new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant());
            ARMOR.put(ARMOR_PIECES[i], piece);
            FeatureConfig.bind(piece, "nanobot_gear.armor");
        }

        EXCAVATOR = ModItems.ITEMS.registerItem("nanite_excavator", NaniteExcavatorItem::new,
                () -> new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant());

        CAPACITY_MODULE = ModItems.ITEMS.registerItem("nanite_capacitor_cell",
                p -> new NaniteModuleItem(NaniteModuleItem.Kind.CAPACITY, p),
                () -> new Item.Properties().stacksTo(16).rarity(Rarity.RARE));
        AREA_MODULE = ModItems.ITEMS.registerItem("nanite_excavation_lattice",
                p -> new NaniteModuleItem(NaniteModuleItem.Kind.AREA, p),
                () -> new Item.Properties().stacksTo(16).rarity(Rarity.RARE));

        // The excavator has its own toggle; both module kinds share one.
        FeatureConfig.bind(EXCAVATOR, "nanobot_gear.excavator");
        // Both module items bind to the same key, so one toggle enables or disables both.
        FeatureConfig.bind(CAPACITY_MODULE, "nanobot_gear.modules");
        FeatureConfig.bind(AREA_MODULE, "nanobot_gear.modules");

        // One block entity type serves every spire and tether.
        BEACON_BE = ModBlockEntities.BLOCK_ENTITIES.register("nanite_beacon",
                () -> new BlockEntityType<>(NanobotBeaconBE::new, allBeaconBlocks()));

        // Only this class's own register is attached here; the other objects go through the shared
        // ModBlocks, ModItems and ModBlockEntities registers.
        COMPONENTS.register(modBus);
    }

    private static <T extends Block> DeferredBlock<T> registerColoredBlock(String name,
            Function<BlockBehaviour.Properties, T> factory,
            Supplier<BlockBehaviour.Properties> props,
            Rarity rarity, CustomColorUtil color) {
        // The block and its item are registered under the same name. block.get() sits inside the
        // item factory, so it is called only when the item is built, not while init runs.
        DeferredBlock<T> block = ModBlocks.BLOCKS.registerBlock(name, factory, props);
        ModItems.ITEMS.registerItem(name, p -> new NanobotBlockItem(block.get(), p, color),
                () -> new Item.Properties().useBlockDescriptionPrefix().rarity(rarity));
        return block;
    }

    /**
     * Calls get() on every spire and tether holder, so it is only safe inside the block entity
     * supplier, once blocks exist. Modifier blocks are left out, so they do not get this block
     * entity type.
     */
    private static Block[] allBeaconBlocks() {
        List<Block> all = new ArrayList<>();
        SPIRES.values().forEach(h -> all.add(h.get()));
        TETHERS.values().forEach(h -> all.add(h.get()));
        return all.toArray(new Block[0]);
    }

    /** Every nanite-gear item except the modules. */
    public static List<Item> gearItems() {
        // Yields five items: the four armor pieces in ARMOR_PIECES order, then the excavator.
        // Modules are excluded.
        List<Item> gear = new ArrayList<>();
        ARMOR.values().forEach(h -> gear.add(h.get()));
        gear.add(EXCAVATOR.get());
        return gear;
    }

    /** Whether a block belongs to the nanobot expansion. */
    public static boolean ownsBlock(Block block) {
        return block instanceof NanobotBeaconBlock || block instanceof NanobotEffectModifierBlock;
    }

    /** Whether an item belongs to the nanobot expansion. */
    public static boolean ownsItem(Item item) {
        // A block item counts only when its block passes ownsBlock, so the nanobot block items
        // built in registerColoredBlock are covered, along with the gear and module classes below.
        if (item instanceof BlockItem bi && ownsBlock(bi.getBlock())) return true;
        return item instanceof NaniteArmorItem || item instanceof NaniteExcavatorItem
                || item instanceof NaniteModuleItem;
    }

    /**
     * Saved with Codec.INT and sent to clients as a VAR_INT. The builder sets no default value.
     */
    private static DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> intComponent(String name) {
        return COMPONENTS.register(name,
                () -> DataComponentType.<Integer>builder()
                        .persistent(Codec.INT)
                        .networkSynchronized(ByteBufCodecs.VAR_INT)
                        .build());
    }

    /** Standard machine-hull properties; emits light level 7. */
    private static BlockBehaviour.Properties machineProps() {
        // Shared by spires and tethers: strength 5.0 with resistance 6.0, needs the correct tool
        // to drop, no occlusion, and light level 7 in every state.
        return BlockBehaviour.Properties.of().strength(5.0f, 6.0f).requiresCorrectToolForDrops()
                .noOcclusion().lightLevel(state -> 7);
    }

    /**
     * Maps tier names to rarity in pairs; any tier not listed, including a new one added to TIERS,
     * falls back to COMMON.
     */
    private static Rarity rarity(String tier) {
        return switch (tier) {
            case "azurine", "verdium" -> Rarity.UNCOMMON;
            case "amethystine", "caerium" -> Rarity.RARE;
            case "rosarium", "ultimate" -> Rarity.EPIC;
            default -> Rarity.COMMON;
        };
    }
}
