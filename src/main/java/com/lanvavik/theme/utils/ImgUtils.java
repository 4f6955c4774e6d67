/*
 * Box-blurs a bitmap in two passes. blur copies the pixels out, runs blurLine over every row and
 * then every column of the same array, and writes the pixels back. blurLine keeps a sliding sum
 * per channel, so each pixel costs the same whatever the radius.
 */
package com.lanvavik.theme.utils;

import android.graphics.Bitmap;

public class ImgUtils {
    /**
     * Blurs a mutable bitmap in place: a box blur of the given radius along each row, then down
     * each column, with the edge pixels repeated past the border.
     */
    public static void blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // One buffer, sized for the longer side, serves both passes.
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            blurLine(pixels, y * width, 1, width, radius, line);
        }
        for (int x = 0; x < width; x++) {
            blurLine(pixels, x, width, height, radius, line);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Blurs count pixels from start, step apart, keeping running sums of each channel over the
     * window of 2 * radius + 1 pixels.
     */
    private static void blurLine(int[] pixels, int start, int step, int count, int radius, int[] line) {
        int size = 2 * radius + 1;
        int[] sums = new int[4];
        for (int i = -radius; i <= radius; i++) {
            add(sums, pixels[start + clamp(i, count) * step], 1);
        }
        for (int i = 0; i < count; i++) {
            // Results go to line, not pixels, because later window steps still need the unblurred
            // values. With radius 1 and alphas 0, 90, 180, the sums are 90, 270, 450, giving 30,
            // 90, 150.
            line[i] = (sums[0] / size) << 24 | (sums[1] / size) << 16 | (sums[2] / size) << 8 | sums[3] / size;
            add(sums, pixels[start + clamp(i + radius + 1, count) * step], 1);
            add(sums, pixels[start + clamp(i - radius, count) * step], -1);
        }
        for (int i = 0; i < count; i++) {
            pixels[start + i * step] = line[i];
        }
    }

    private static void add(int[] sums, int color, int sign) {
        // The unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
        sums[0] += sign * (color >>> 24);
        sums[1] += sign * ((color >> 16) & 0xFF);
        sums[2] += sign * ((color >> 8) & 0xFF);
        sums[3] += sign * (color & 0xFF);
    }

    private static int clamp(int index, int count) {
        return Math.max(0, Math.min(count - 1, index));
    }
}
