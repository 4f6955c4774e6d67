/*
 * A dialog dismissal that swallows failures, and a count shortener for display.
 */
package unnamed;

import android.app.Dialog;

import java.util.Locale;

public class DialogUtils {
    /**
     * Dismisses a showing dialog; any failure, such as a window already gone, is swallowed.
     */
    public static void dismiss(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Shortens a count for display: 999 stays "999", 1500 gives "1.5K", 2300000 gives "2.3M".
     */
    public static String formatCount(long count) {
        // Negative counts are all below 1000 and print unchanged.
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 1000000) {
            // Rounds to one decimal, so 999999 gives "1000.0K" rather than switching to M;
            // Locale.US keeps the decimal point a dot.
            return String.format(Locale.US, "%.1fK", count / 1000f);
        }
        return String.format(Locale.US, "%.1fM", count / 1000000f);
    }
}
