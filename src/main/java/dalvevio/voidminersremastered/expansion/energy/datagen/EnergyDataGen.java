package dalvevio.voidminersremastered.expansion.energy.datagen;

import net.minecraft.data.recipes.RecipeProvider;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.data.event.GatherDataRegistryEntriesEvent;

/**
 * Datagen entry points for the energy expansion.
 */
@EventBusSubscriber(modid = "voidminersremastered")
public final class EnergyDataGen {
    /**
     * Static entry points only; never instantiated.
     */
    private EnergyDataGen() {}

    @SubscribeEvent
    public static void gatherRegistries(GatherDataRegistryEntriesEvent event) {
        // The crafting recipes go through the registry-entries stage, as the mining ones do.
        event.add(RecipeProvider.asBootstrap(EnergyRecipeProvider::new));
    }

    @SubscribeEvent
    public static void gatherData(GatherDataEvent.Client event) {
        event.createProvider(EnergyBlockStateProvider::new);
    }
}
