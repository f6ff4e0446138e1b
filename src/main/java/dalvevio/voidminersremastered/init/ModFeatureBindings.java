/*
 * Binds every block and item of the base content to a dotted config key through
 * FeatureConfig.bind. Each crystal set and solar set uses one key built from the set's name,
 * shared by all of that set's blocks. The tools and each storage upgrade tier get fixed keys of
 * their own.
 */
package dalvevio.voidminersremastered.init;

import dalvevio.voidminersremastered.config.FeatureConfig;

/**
 * Binds the content gated by this mod's features to their config keys.
 */
public final class ModFeatureBindings {
    private ModFeatureBindings() { }

    public static void bindBaseContent() {
        // Crystal sets follow void_miner.<name>; solar panels follow
        // solar_panel.<name>. Every block of a set shares the config entry.
        for (CrystalSet set : CrystalSet.sets()) {
            // A set whose name field is "x" binds all five of its blocks to "void_miner.x".
            String key = "void_miner." + set.name;
            FeatureConfig.bind(set.CONTROLLER, key);
            FeatureConfig.bind(set.FRAME, key);
            FeatureConfig.bind(set.ENERGY_MOD, key);
            FeatureConfig.bind(set.SPEED_MOD, key);
            FeatureConfig.bind(set.ITEM_MOD, key);
        }
        for (SolarSet set : SolarSet.sets()) {
            String key = "solar_panel." + set.name;
            FeatureConfig.bind(set.CONTROLLER, key);
            FeatureConfig.bind(set.FRAME, key);
            FeatureConfig.bind(set.EFFICIENCY_MOD, key);
            FeatureConfig.bind(set.WEATHER_MOD, key);
            // CRYSTAL can be null for some solar sets and is then left unbound, while
            // CRYSTAL_BLOCK is always bound.
            if (set.CRYSTAL != null) {
                FeatureConfig.bind(set.CRYSTAL, key);
            }
            FeatureConfig.bind(set.CRYSTAL_BLOCK, key);
        }

        FeatureConfig.bind(ModItems.STRUCTURE_BUILDER, "structure_builder");
        FeatureConfig.bind(ModItems.STRUCTURE_DECONSTRUCTOR, "structure_deconstructor");
        FeatureConfig.bind(ModItems.FACE_CONFIGURATOR, "face_configurator");
        // Each tier gets a separate key under storage_upgrades.
        FeatureConfig.bind(ModItems.STORAGE_UPGRADE_MK1, "storage_upgrades.mk1");
        FeatureConfig.bind(ModItems.STORAGE_UPGRADE_MK2, "storage_upgrades.mk2");
        FeatureConfig.bind(ModItems.STORAGE_UPGRADE_MK3, "storage_upgrades.mk3");
    }
}
