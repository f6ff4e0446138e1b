// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 px wide, lines are 9 px high. */
public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    /** Word-wraps the text into lines no wider than maxWidth (a longer word is cut). */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.length() > perLine) {
                    if (!line.isEmpty()) lines.add(new FormattedCharSequence(line.toString()));
                    lines.add(new FormattedCharSequence(word.substring(0, perLine)));
                    line.setLength(0);
                    word = word.substring(perLine);
                }
                if (!line.isEmpty() && line.length() + 1 + word.length() > perLine) {
                    lines.add(new FormattedCharSequence(line.toString()));
                    line.setLength(0);
                }
                if (!line.isEmpty()) line.append(' ');
                line.append(word);
            }
            lines.add(new FormattedCharSequence(line.toString()));
        }
        return lines;
    }
}
