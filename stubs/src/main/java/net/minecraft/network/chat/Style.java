// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

/** Colour and format flags of a text. */
public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final TextColor color;
    private final Set<ChatFormatting> formats;

    private Style(TextColor color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public TextColor getColor() { return color; }

    public Style withColor(TextColor color) { return new Style(color, formats); }

    /**
     * Here a null argument clears bold, while in Minecraft null leaves bold unset so that it is
     * inherited.
     */
    public Style withBold(Boolean bold) { return withFormat(ChatFormatting.BOLD, Boolean.TRUE.equals(bold)); }

    private Style withFormat(ChatFormatting format, boolean on) {
        Set<ChatFormatting> set = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        if (on) set.add(format);
        else set.remove(format);
        return new Style(color, set);
    }

    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) return withColor(TextColor.fromLegacyFormat(format));
        if (format == ChatFormatting.RESET) return EMPTY;
        return withFormat(format, true);
    }
}
