// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A named set of registry entries, filled from data/<ns>/tags/<registry>/<path>.json. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the value's registry id is in the tag. */
    public boolean contains(T value) {
        Registry<T> reg = BuiltInRegistries.byKey(registry);
        Identifier id = reg == null ? null : reg.getKey(value);
        return id != null && TagLoader.contents(registry.identifier().getPath(), location).contains(id);
    }

    /** Forgets every tag read so far; the next query reads the files again. */
    public static void reloadAll() { TagLoader.clear(); }
}
