// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.data.worldgen;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Collects the encoded entries a data run adds to one data-driven registry. */
public final class BootstrapContext<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final Map<ResourceKey<T>, JsonElement> entries = new LinkedHashMap<>();

    public BootstrapContext(ResourceKey<? extends Registry<T>> registry) {
        this.registry = registry;
    }

    public void register(ResourceKey<T> key, JsonElement value) {
        if (entries.putIfAbsent(key, value) != null) {
            throw new IllegalStateException("Duplicate registration for " + key.identifier());
        }
    }

    public Map<ResourceKey<T>, JsonElement> entries() {
        return Collections.unmodifiableMap(entries);
    }

    /** Hands out the context of each registry during one data run. */
    public interface Contexts {
        <T> BootstrapContext<T> get(ResourceKey<? extends Registry<T>> registry);
    }
}
