// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.data.event;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Collects the data providers of a data run; run() then writes their files under the output folder. */
public abstract class GatherDataEvent extends Event implements IModBusEvent {
    private final PackGenerator generator;

    protected GatherDataEvent(Path outputFolder) {
        this.generator = new PackGenerator(new PackOutput(outputFolder), CompletableFuture.completedFuture(new HolderLookup.Provider() {}));
    }

    public <T extends DataProvider> T createProvider(PackGenerator.DataProviderFromOutput<T> factory) {
        return generator.addProvider(factory);
    }

    public <T extends DataProvider> T createProvider(PackGenerator.DataProviderFromOutputLookup<T> factory) {
        return generator.addProvider(factory);
    }

    public void run() {
        CompletableFuture.allOf(generator.providers.stream()
                .map(provider -> provider.run(CachedOutput.NO_CACHE))
                .toArray(CompletableFuture<?>[]::new)).join();
    }

    /** The client data run, which also covers the server's data. */
    public static class Client extends GatherDataEvent {
        public Client(Path outputFolder) {
            super(outputFolder);
        }
    }
}
