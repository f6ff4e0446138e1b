// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A reference to a registry entry that resolves once the registry holds it. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Registry<R> registry = BuiltInRegistries.byKey(ResourceKey.createRegistryKey(key.registry()));
        R value = registry == null ? null : registry.getValue(key.identifier());
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return (T) value;
    }

    @Override public R value() { return get(); }
    public Identifier getId() { return key.identifier(); }

    /**
     * Equal only to another DeferredHolder whose key is the same instance; NeoForge's holder also
     * equals any reference Holder with that key.
     */
    @Override public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> h && h.key == key; }
    @Override public int hashCode() { return key.hashCode(); }
    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
