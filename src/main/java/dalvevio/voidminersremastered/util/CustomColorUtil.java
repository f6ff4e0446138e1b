package dalvevio.voidminersremastered.util;

import net.minecraft.network.chat.TextColor;

/**
 * One tint colour, given as "#RRGGBB", shared by a block, its item and the text drawn for them.
 */
public class CustomColorUtil {
    private final TextColor textColor;

    private CustomColorUtil(int rgb) {
        this.textColor = TextColor.fromRgb(rgb);
    }

    /** "#7B4FB8" gives the colour 0x7B4FB8. */
    public static CustomColorUtil fromHex(String hex) {
        return new CustomColorUtil(Integer.parseInt(hex.substring(1), 16));
    }

    /** The colour as chat text colour; {@code getValue()} is the RGB without alpha. */
    public TextColor getTextColor() {
        return textColor;
    }
}
