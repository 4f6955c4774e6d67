/*
 * Blurs bitmaps through ImgUtils.blur, optionally shrinking them first and darkening them with a
 * translucent black layer. blurScaled validates and downsamples the source, then hands the result
 * to blur. Both methods swallow every exception: blurScaled returns null on failure, and blur
 * returns its input bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanvavik.theme.utils.ImgUtils;

/**
 * 图片模糊功能帮助类
 */
public class BlurUtil {
    /**
     * Returns null when the source is null, recycled, or any step throws.
     */
    public static Bitmap blurScaled(Context context, Bitmap source, int scale, int bitmapRadius, boolean addMask) {
        Bitmap output = null;
        try {
            if (source != null && !source.isRecycled()) {
                Bitmap bitmap = source;
                // With a scale of 1 or less, the source itself is passed on, so blur and the mask
                // act on the caller's bitmap. With a larger scale, a filtered, shrunk ARGB_8888
                // copy is blurred instead: 1080×1920 at scale 4 becomes 270×480.
                if (scale > 1.0f) {
                    bitmap = Bitmap.createBitmap((int) (bitmap.getWidth() / scale),
                            (int) (bitmap.getHeight() / scale),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(
                            source,
                            new Rect(0, 0, source.getWidth(), source.getHeight()),
                            new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
                }

                output = blur(context, bitmap, bitmapRadius, addMask);
            }
        } catch (Exception ignore) {
        }
        return output;
    }

    /**
     * Always returns the same bitmap object it received, whether or not the blur succeeded. A
     * radius of 0 or below, such as -3, becomes 5.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int bitmapRadius, boolean addMask) {
        try {
            // default radius is 5
            int radius = bitmapRadius <= 0 ? 5 : bitmapRadius;
            ImgUtils.blur(bitmap, radius);
            if (addMask) {
                Canvas canvas = new Canvas(bitmap);
                // Black at alpha 25 of 255 (about 10%) drawn over the whole bitmap.
                canvas.drawARGB(25, 0, 0, 0);
            }
        } catch (Exception ignore) {
        }
        return bitmap;
    }
}
