// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Collects what a screen draws; drawing is inert here. */
public class GuiGraphicsExtractor {
    private final Pose pose = new Pose();

    public Pose pose() {
        return pose;
    }

    /**
     * fill, the text and item calls and the tooltip calls all have empty bodies in this stub, so
     * nothing is drawn, unlike Minecraft, where they put shapes, text and items on screen.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public void text(Font font, String text, int x, int y, int color) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
    }

    public void text(Font font, Component text, int x, int y, int color) {
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public void setTooltipForNextFrame(Font font, Component text, int mouseX, int mouseY) {
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int mouseX, int mouseY) {
    }

    /** The 2D transform stack (inert: only its nesting is kept). */
    public static class Pose {
        private int depth;

        public Pose pushMatrix() {
            depth++;
            return this;
        }

        public Pose popMatrix() {
            if (depth-- == 0) throw new IllegalStateException("Pose stack underflow");
            return this;
        }

        /**
         * The offset and scale are ignored here, unlike Minecraft, where they move what is drawn
         * next.
         */
        public Pose translate(float x, float y) {
            return this;
        }

        public Pose scale(float x, float y) {
            return this;
        }
    }
}
