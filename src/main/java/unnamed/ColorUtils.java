/*
 * Parses colour text, with a fixed fallback colour.
 */
package unnamed;

import android.graphics.Color;

public class ColorUtils {
    private static final int DEFAULT_COLOR = 0xFF43A047;

    /**
     * The colour the text names ("#RRGGBB", "#AARRGGBB" or a colour name); green when it names
     * none.
     */
    public static int getColor(String text) {
        try {
            return Color.parseColor(text);
        } catch (Exception e) {
            // Any parse failure, including null text, gives the opaque fallback.
            return DEFAULT_COLOR;
        }
    }
}
