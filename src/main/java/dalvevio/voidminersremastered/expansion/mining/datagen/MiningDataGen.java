/*
 * Hooks the mining expansion's data generation into two data-gathering events: the
 * registry-entries event gets a recipe bootstrap built from MiningRecipeProvider, and the client
 * data event creates the model provider and the miner-output recipe provider.
 */
package dalvevio.voidminersremastered.expansion.mining.datagen;

import net.minecraft.data.recipes.RecipeProvider;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.data.event.GatherDataRegistryEntriesEvent;

/**
 * Datagen entry points for the mining expansion.
 */
@EventBusSubscriber(modid = "voidminersremastered")
public final class MiningDataGen {
    private MiningDataGen() {}

    @SubscribeEvent
    public static void gatherRegistries(GatherDataRegistryEntriesEvent event) {
        // asBootstrap wraps the provider constructor so its recipes are produced as registry
        // entries instead of through a regular DataProvider.
        event.add(RecipeProvider.asBootstrap(MiningRecipeProvider::new));
    }

    @SubscribeEvent
    public static void gatherData(GatherDataEvent.Client event) {
        event.createProvider(MiningModelProvider::new);
        event.createProvider(MiningMinerRecipeProvider::new);
    }
}
