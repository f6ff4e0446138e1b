// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.transfer.resource;

/** An immutable kind of thing that can be moved (an item with its components, ...). */
public interface Resource {
    boolean isEmpty();
}
