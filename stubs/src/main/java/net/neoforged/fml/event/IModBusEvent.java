// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.fml.event;

/** Events that implement this go to the mod's own bus. */
public interface IModBusEvent {
}
