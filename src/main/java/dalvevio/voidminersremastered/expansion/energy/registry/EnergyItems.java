/*
 * Registers two wireless card items, each limited to a stack size of one and named after its
 * WirelessCardItem type's id. The infinite range card is EPIC and the dimensional card is RARE.
 * bindFeatures links each card to its type's feature key. init only loads the class so both
 * registrations are queued.
 */
package dalvevio.voidminersremastered.expansion.energy.registry;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.energy.item.WirelessCardItem;
import dalvevio.voidminersremastered.init.ModItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * The wireless card items.
 */
public final class EnergyItems {
    private EnergyItems() {}

    public static final DeferredItem<Item> INFINITE_RANGE_CARD = ModItems.ITEMS.registerItem(
            WirelessCardItem.Type.INFINITE_RANGE.id,
            p -> new WirelessCardItem(p, WirelessCardItem.Type.INFINITE_RANGE),
            () -> new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));

    public static final DeferredItem<Item> DIMENSIONAL_CARD = ModItems.ITEMS.registerItem(
            WirelessCardItem.Type.DIMENSIONAL.id,
            p -> new WirelessCardItem(p, WirelessCardItem.Type.DIMENSIONAL),
            () -> new Item.Properties().stacksTo(1).rarity(Rarity.RARE));

    /** Bind the wireless cards to their feature flags. */
    public static void bindFeatures() {
        FeatureConfig.bind(INFINITE_RANGE_CARD, WirelessCardItem.Type.INFINITE_RANGE.featureKey);
        FeatureConfig.bind(DIMENSIONAL_CARD, WirelessCardItem.Type.DIMENSIONAL.featureKey);
    }

    public static void init() {}
}
