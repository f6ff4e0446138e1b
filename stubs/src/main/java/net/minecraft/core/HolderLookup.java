// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.core;

public interface HolderLookup {
    /** The registries' lookup handed to saving and data generation; nothing is read from it here. */
    interface Provider {
    }
}
