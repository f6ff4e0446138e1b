// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.data.event;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Collects the entries of data-driven registries (recipes, ...); run() writes them as data/<ns>/<registry>/<path>.json. */
public class GatherDataRegistryEntriesEvent extends Event implements IModBusEvent {
    private final Path outputFolder;
    private final List<Consumer<BootstrapContext.Contexts>> bootstraps = new ArrayList<>();

    public GatherDataRegistryEntriesEvent(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    public void add(Consumer<BootstrapContext.Contexts> bootstrap) {
        bootstraps.add(bootstrap);
    }

    public void run() {
        Map<Identifier, BootstrapContext<?>> contexts = new LinkedHashMap<>();
        BootstrapContext.Contexts lookup = new BootstrapContext.Contexts() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> BootstrapContext<T> get(ResourceKey<? extends Registry<T>> registry) {
                return (BootstrapContext<T>) contexts.computeIfAbsent(registry.identifier(), id -> new BootstrapContext<>(registry));
            }
        };
        bootstraps.forEach(bootstrap -> bootstrap.accept(lookup));
        contexts.forEach((registry, context) -> {
            String dir = registry.getNamespace().equals("minecraft") ? registry.getPath() : registry.getNamespace() + "/" + registry.getPath();
            context.entries().forEach((key, json) -> {
                Identifier id = key.identifier();
                Path path = outputFolder.resolve("data").resolve(id.getNamespace()).resolve(dir).resolve(id.getPath() + ".json");
                DataProvider.saveStable(CachedOutput.NO_CACHE, json, path).join();
            });
        });
    }
}
