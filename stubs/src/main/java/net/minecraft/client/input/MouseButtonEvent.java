// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.input;

/** A mouse button press at a GUI position (button 0 = left). */
public record MouseButtonEvent(double x, double y, int button) {
}
