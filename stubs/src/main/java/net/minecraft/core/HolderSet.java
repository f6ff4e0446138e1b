// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    boolean contains(Holder<T> holder);

    /** The entries of a tag, looked up when asked (tags may load after this set is made). */
    record Named<T>(TagKey<T> key) implements HolderSet<T> {
        @Override public boolean contains(Holder<T> holder) { return key.contains(holder.value()); }
    }
}
