/*
 * Small helpers: closing without throwing, opening a URL in another app, Base64 text, and a
 * repeating-key XOR over UTF-8 bytes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.io.Closeable;
import java.nio.charset.Charset;

public class AppUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any failure while closing is ignored, so cleanup code can call this without its
                // own try block.
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Opens the url in whatever app views it; false when none does.
     */
    public static boolean openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed so the start also works from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any failure, including no app for the URL, gives false rather than an exception.
            return false;
        }
    }

    /**
     * Base64 text of the bytes, on one line.
     */
    public static String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The UTF-8 bytes of the text, each XORed with the key's bytes in turn. Applying it twice
     * gives the text back.
     */
    public static byte[] decodeBytes(String text, String key) {
        byte[] data = text.getBytes(UTF_8);
        byte[] keyBytes = key.getBytes(UTF_8);
        for (int i = 0; i < data.length; i++) {
            // The key repeats: with a 3-byte key, byte 4 is XORed with key byte 1.
            data[i] ^= keyBytes[i % keyBytes.length];
        }
        return data;
    }
}
