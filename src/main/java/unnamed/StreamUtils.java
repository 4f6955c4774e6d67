/*
 * Byte stream helpers built on copy: copyToFile and readText close the streams they are given or
 * open, while copy leaves both open for the caller.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; an empty input writes nothing but still
        // flushes.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    public static InputStream openAsset(Context context, String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }

    /**
     * Writes the stream to the file, replacing it, and closes both.
     */
    public static void copyToFile(InputStream in, File file) throws IOException {
        // FileOutputStream truncates an existing file and creates a missing one.
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            AppUtils.closeQuietly(out);
            AppUtils.closeQuietly(in);
        }
    }

    public static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // Bytes are decoded as UTF-8 whatever the platform default.
            return out.toString("UTF-8");
        } finally {
            AppUtils.closeQuietly(in);
        }
    }
}
