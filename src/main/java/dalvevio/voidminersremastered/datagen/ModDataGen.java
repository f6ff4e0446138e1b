package dalvevio.voidminersremastered.datagen;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.data.event.PackGenerator;

/**
 * Datagen entry point for the base providers: tags, languages, models and the base miner outputs.
 * Each expansion registers its own providers beside them.
 */
@EventBusSubscriber(modid = "voidminersremastered")
public final class ModDataGen {
    /**
     * Static entry points only; never instantiated.
     */
    private ModDataGen() {}

    @SubscribeEvent
    public static void gatherData(GatherDataEvent.Client event) {
        event.createProvider(ModBlockTagGenerator::new);
        event.createProvider(ModItemTagGenerator::new);
        event.createProvider(output -> new ModLanguageProvider(output, "en_us"));
        event.createProvider(output -> new ModLanguageProvider(output, "es_es"));
        // The casts pick the createProvider overload that passes only the PackOutput.
        event.createProvider((PackGenerator.DataProviderFromOutput) ModModelProvider::new);
        event.createProvider((PackGenerator.DataProviderFromOutput) ModMinerRecipeProvider::new);
    }
}
