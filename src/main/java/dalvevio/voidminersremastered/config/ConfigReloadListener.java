/*
 * On every resource reload, this listener reloads the feature toggles, then the miner, solar and
 * tools loader singletons, then each expansion module's config, in that order.
 */
package dalvevio.voidminersremastered.config;

import dalvevio.voidminersremastered.expansion.ExpansionModule;
import dalvevio.voidminersremastered.expansion.ExpansionModules;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.jetbrains.annotations.NotNull;

public class ConfigReloadListener implements ResourceManagerReloadListener {

    @Override
    public void onResourceManagerReload(@NotNull ResourceManager resourceManager) {
        FeatureConfig.load();
        MinerConfigLoader.getInstance().load();
        SolarConfigLoader.getInstance().load();
        ToolsConfigLoader.getInstance().load();
        // Each registered expansion module reloads its own config after the base configs are done.
        ExpansionModules.forEach(ExpansionModule::loadConfig);
    }
}
