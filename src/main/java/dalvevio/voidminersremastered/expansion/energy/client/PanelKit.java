package dalvevio.voidminersremastered.expansion.energy.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Drawing helpers for the battery screen: colour maths, bevelled and rounded panels, scaled text,
 * pixel icons and hit tests. Colours are ARGB.
 */
public final class PanelKit {
    private PanelKit() {}

    // ---------------- colour ----------------

    /** The RGB of {@code color} with alpha {@code a} (clamped to 0..255). */
    public static int alpha(int color, int a) {
        return Math.max(0, Math.min(255, a)) << 24 | color & 0xFFFFFF;
    }

    /** Channel-wise blend, alpha included: t = 0 gives {@code from}, t = 1 gives {@code to}. */
    public static int mix(int from, int to, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = from >>> shift & 0xFF, b = to >>> shift & 0xFF;
            out |= Math.max(0, Math.min(255, Math.round(a + (b - a) * t))) << shift;
        }
        return out;
    }

    // ---------------- panels ----------------

    /** A panel standing out: vertical gradient, lit top/left edges, shaded bottom/right edges. */
    public static void raised(GuiGraphicsExtractor g, int x, int y, int w, int h, int top, int bottom) {
        g.fillGradient(x, y, x + w, y + h, top, bottom);
        bevel(g, x, y, w, h, alpha(0xFFFFFF, 36), alpha(0x000000, 110));
    }

    /** A panel sunk in: the same gradient with the bevel reversed. */
    public static void inset(GuiGraphicsExtractor g, int x, int y, int w, int h, int top, int bottom) {
        g.fillGradient(x, y, x + w, y + h, top, bottom);
        bevel(g, x, y, w, h, alpha(0x000000, 140), alpha(0xFFFFFF, 22));
    }

    private static void bevel(GuiGraphicsExtractor g, int x, int y, int w, int h, int topLeft, int bottomRight) {
        g.fill(x, y, x + w, y + 1, topLeft);
        g.fill(x, y + 1, x + 1, y + h, topLeft);
        g.fill(x + 1, y + h - 1, x + w, y + h, bottomRight);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, bottomRight);
    }

    /**
     * How far row {@code row} of a {@code height}-tall box with corner radius {@code radius} is
     * pulled in from each side; 0 outside the corners.
     */
    public static int roundInset(int row, int height, int radius) {
        int edge = Math.min(row, height - 1 - row);
        if (edge >= radius) return 0;
        // Circle through the pixel centre of this row: the deeper into the corner, the narrower.
        double dy = radius - edge - 0.5;
        return radius - (int) Math.round(Math.sqrt(radius * radius - dy * dy));
    }

    /** A filled rounded rectangle; each pixel is drawn once, so translucent colours stay even. */
    public static void roundRect(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int color) {
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        g.fill(x, y + r, x + w, y + h - r, color);
        for (int i = 0; i < r; i++) {
            int in = roundInset(i, h, r);
            g.fill(x + in, y + i, x + w - in, y + i + 1, color);
            g.fill(x + in, y + h - 1 - i, x + w - in, y + h - i, color);
        }
    }

    // ---------------- text ----------------

    /** Width of {@code text} at {@code scale}, in screen pixels. */
    public static int width(Font font, String text, float scale) {
        return Math.round(font.width(text) * scale);
    }

    /** Text with its top-left corner at (x, y), drawn at {@code scale}. */
    public static void text(GuiGraphicsExtractor g, Font font, String text, int x, int y, float scale, int color, boolean shadow) {
        if (scale == 1.0F) {
            g.text(font, text, x, y, color, shadow);
            return;
        }
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        g.text(font, text, 0, 0, color, shadow);
        g.pose().popMatrix();
    }

    /** Text centred on {@code cx}. */
    public static void centered(GuiGraphicsExtractor g, Font font, String text, int cx, int y, float scale, int color, boolean shadow) {
        text(g, font, text, cx - width(font, text, scale) / 2, y, scale, color, shadow);
    }

    /** Text ending at {@code right}. */
    public static void right(GuiGraphicsExtractor g, Font font, String text, int right, int y, float scale, int color, boolean shadow) {
        text(g, font, text, right - width(font, text, scale), y, scale, color, shadow);
    }

    /**
     * A status pill: a dot in {@code accent}, then the text. Returns its width, always
     * {@code font.width(text) + 15}, so callers can lay badges out before drawing them.
     */
    public static int badge(GuiGraphicsExtractor g, Font font, int x, int y, String text, int accent, int textColor) {
        int w = font.width(text) + 15;
        roundRect(g, x, y, w, 12, 3, alpha(accent, 150));
        roundRect(g, x + 1, y + 1, w - 2, 10, 2, mix(accent, 0xFF000000, 0.82F));
        roundRect(g, x + 4, y + 4, 4, 4, 1, accent);
        g.text(font, text, x + 11, y + 2, textColor, false);
        return w;
    }

    // ---------------- icons and hit tests ----------------

    /** A pixel icon, one string per row, '#' lit; top-left at (x, y). */
    public static void icon(GuiGraphicsExtractor g, String[] rows, int x, int y, int color) {
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                if (rows[r].charAt(c) == '#') g.fill(x + c, y + r, x + c + 1, y + r + 1, color);
            }
        }
    }

    /** A pixel icon centred on (cx, cy). */
    public static void iconCentered(GuiGraphicsExtractor g, String[] rows, int cx, int cy, int color) {
        icon(g, rows, cx - rows[0].length() / 2, cy - rows.length / 2, color);
    }

    /** Whether the mouse is over the box; right and bottom edges are outside. */
    public static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
}
