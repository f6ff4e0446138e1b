package dalvevio.voidminersremastered.expansion.nanobot.datagen;

import net.minecraft.data.recipes.RecipeProvider;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.data.event.GatherDataRegistryEntriesEvent;

/**
 * Datagen entry points for the nanobot expansion.
 */
@EventBusSubscriber(modid = "voidminersremastered")
public final class NanobotDataGen {
    /**
     * Static entry points only; never instantiated.
     */
    private NanobotDataGen() {}

    @SubscribeEvent
    public static void gatherRegistries(GatherDataRegistryEntriesEvent event) {
        // The crafting recipes go through the registry-entries stage, as the mining ones do.
        event.add(RecipeProvider.asBootstrap(NanobotRecipeProvider::new));
    }

    @SubscribeEvent
    public static void gatherData(GatherDataEvent.Client event) {
        // Block states and block item models in one provider, the other items in the second.
        event.createProvider(NanobotBlockStateProvider::new);
        event.createProvider(NanobotItemModelProvider::new);
    }
}
