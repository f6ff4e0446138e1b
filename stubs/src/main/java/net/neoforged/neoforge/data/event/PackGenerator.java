// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.data.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/** The providers of one output pack. */
public class PackGenerator {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    final List<DataProvider> providers = new ArrayList<>();

    public PackGenerator(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        this.output = output;
        this.lookupProvider = lookupProvider;
    }

    public <T extends DataProvider> T addProvider(DataProviderFromOutput<T> factory) {
        T provider = factory.create(output);
        // Providers are kept without the check Minecraft's pack generator makes on provider names,
        // so two providers with the same getName do not throw here.
        providers.add(provider);
        return provider;
    }

    public <T extends DataProvider> T addProvider(DataProviderFromOutputLookup<T> factory) {
        return addProvider(output -> factory.create(output, lookupProvider));
    }

    @FunctionalInterface
    public interface DataProviderFromOutputLookup<T extends DataProvider> {
        T create(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider);
    }

    @FunctionalInterface
    public interface DataProviderFromOutput<T extends DataProvider> {
        T create(PackOutput output);
    }
}
