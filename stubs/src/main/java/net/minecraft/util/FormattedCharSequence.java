// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.util;

/** One line of text as the font lays it out. */
public record FormattedCharSequence(String text) {
}
