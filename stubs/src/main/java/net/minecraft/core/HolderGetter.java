// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface HolderGetter<T> {
    HolderSet.Named<T> getOrThrow(TagKey<T> tag);

    static <T> HolderGetter<T> of(Registry<T> registry) {
        return HolderSet.Named::new;
    }
}
