package dalvevio.voidminersremastered.datagen;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.data.event.GatherDataEvent;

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
        event.createProvider(ModModelProvider::new);
        event.createProvider(ModMinerRecipeProvider::new);
    }
}
