// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.capabilities;

import org.jetbrains.annotations.Nullable;

/** Gives the capability of an object (block entity, stack) for a context, or null. */
@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable T getCapability(O object, C context);
}
