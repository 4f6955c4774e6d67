/*
 * Tests WallpaperLoader in an activity built by Robolectric with native graphics, so bitmaps hold
 * real pixels. The load callback must run off the main thread and deliver a bitmap half the screen
 * tall. applyBlurredBackground must set a CrossfadeDrawable that first shows the sharp wallpaper
 * and, after more frames, a blurred copy in which the lower colour bleeds above the split. Colours
 * are compared through the average red value of one pixel row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.AppRunner;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperLoaderTest {
    @Test
    public void loadsWallpaperOffMainThreadAndFadesToBlurredCopy() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperLoader loader = new WallpaperLoader(activity);
        // Capacity 2 fits exactly one callback: it adds its thread and then the bitmap, and the
        // polls below read them back in that order.
        final BlockingQueue<Object> ready = new ArrayBlockingQueue<Object>(2);
        loader.loadWallpaper(new WallpaperLoader.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                ready.add(Thread.currentThread());
                ready.add(bitmap);
            }
        });
        // Each poll waits up to 10 seconds for the callback to fill the queue.
        assertNotSame(Looper.getMainLooper().getThread(), ready.poll(10, TimeUnit.SECONDS));
        Bitmap wallpaper = (Bitmap) ready.poll(10, TimeUnit.SECONDS);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, wallpaper.getHeight());
        // wallpaper_default: pale blue over deep blue, split at half height
        int nearEdge = wallpaper.getHeight() / 2 - 4;
        float topRed = rowRed(wallpaper, 10);
        assertEquals(0xA7, topRed, 10);
        assertEquals(topRed, rowRed(wallpaper, nearEdge), 6);

        View target = new View(activity);
        loader.applyBlurredBackground(target, wallpaper);
        CrossfadeDrawable fade = (CrossfadeDrawable) target.getBackground();
        // A drawable's bounds start empty, so they are set to the bitmap's size before drawing.
        fade.setBounds(0, 0, wallpaper.getWidth(), wallpaper.getHeight());
        Bitmap shown = Bitmap.createBitmap(wallpaper.getWidth(), wallpaper.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        fade.draw(canvas);
        // The first frame still matches the sharp wallpaper near the split.
        assertEquals(topRed, rowRed(shown, nearEdge), 6);
        // Draws 30 more frames so the fade toward the blurred copy can progress before the final
        // check.
        for (int frame = 0; frame < 30; frame++) {
            fade.draw(canvas);
        }
        // blurred, the deep blue below reaches up past the edge
        assertTrue(rowRed(shown, 10) - rowRed(shown, nearEdge) > 15);
    }

    /**
     * Returns the average red channel, from 0 to 255, over row y.
     */
    private static float rowRed(Bitmap bitmap, int y) {
        float sum = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            sum += Color.red(bitmap.getPixel(x, y));
        }
        return sum / bitmap.getWidth();
    }
}
