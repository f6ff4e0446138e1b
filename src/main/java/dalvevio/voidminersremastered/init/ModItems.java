package dalvevio.voidminersremastered.init;

import dalvevio.voidminersremastered.world.item.ColoredItem;
import dalvevio.voidminersremastered.world.item.StructureDeconstructorItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's item register and the general items. Crystals are registered by {@link CrystalSet},
 * block items by {@link ModBlocks#registerColoredBlock}.
 */
public final class ModItems {
    private ModItems() {}

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("voidminersremastered");

    /** Used on a controller: places its structure (the controllers handle it). */
    public static final DeferredItem<Item> STRUCTURE_BUILDER = ITEMS.registerItem("structure_builder", Item::new,
            () -> new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    public static final DeferredItem<StructureDeconstructorItem> STRUCTURE_DECONSTRUCTOR = ITEMS.registerItem(
            "structure_deconstructor", StructureDeconstructorItem::new,
            () -> new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    /** Used on a formed energy controller: sets the mode of the clicked face. */
    public static final DeferredItem<Item> FACE_CONFIGURATOR = ITEMS.registerItem("face_configurator", Item::new,
            () -> new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));

    public static final DeferredItem<Item> STORAGE_UPGRADE_MK1 = ITEMS.registerItem("storage_upgrade_mk1", Item::new,
            () -> new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON));
    public static final DeferredItem<Item> STORAGE_UPGRADE_MK2 = ITEMS.registerItem("storage_upgrade_mk2", Item::new,
            () -> new Item.Properties().stacksTo(16).rarity(Rarity.RARE));
    public static final DeferredItem<Item> STORAGE_UPGRADE_MK3 = ITEMS.registerItem("storage_upgrade_mk3", Item::new,
            () -> new Item.Properties().stacksTo(16).rarity(Rarity.EPIC));

    /** The ultimate tier's crystal: that tier has no crystal item of its own. */
    public static final DeferredItem<ColoredItem> ULTIMATE_STELLAR_CORE = ITEMS.registerItem("ultimate_stellar_core",
            p -> new ColoredItem(p, ModRarities.ULTIMATE_COLOR), () -> new Item.Properties().rarity(ModRarities.ULTIMATE));
}
