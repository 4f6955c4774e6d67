/*
 * Loads the theme's first wallpaper, draws it into a half-screen bitmap on a background thread,
 * and installs a crossfade from that image to a blurred version. loadWallpaper runs
 * loadWallpaperDrawable on BackgroundExecutor and passes the bitmap to BitmapCallback on that
 * background thread. applyBlurredBackground blurs on the calling thread and posts only the view
 * update to the UI thread. A caller's callback can therefore pass the bitmap straight to
 * applyBlurredBackground.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WallpaperLoader {

    private Activity activity;
    private ResourceHelper resources;

    public WallpaperLoader(Activity activity) {
        this.activity = activity;
        this.resources = ResourceHelper.getInstance(activity.getApplicationContext());
    }

    /**
     * Returns plain white when the XML has no matching item or parsing fails.
     */
    public Drawable loadWallpaperDrawable(Context context) {
        Drawable drawable = new ColorDrawable(Color.WHITE);
        Resources res = context.getResources();
        XmlResourceParser parser = res.getXml(resources.getXmlId("apus_theme_launcher"));
        try {
            boolean readWallpaper = false;
            // The XML resource found by ResourceHelper.getXmlId is scanned start tag by start tag
            // until an item inside the wallpapers tag is found.
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    // Use the first item after the wallpapers tag.
                    String name = parser.getName();
                    // Items before the wallpapers tag are ignored.
                    if (name.equals("wallpapers")) {
                        readWallpaper = true;
                    }
                    if (name.equals("item") && readWallpaper) {
                        // The first attribute's value has its first character dropped (as in a
                        // reference such as "@123") and the rest is parsed as a drawable resource
                        // id.
                        int wallpaperId = Integer.parseInt(parser.getAttributeValue(0).substring(1));
                        drawable = new BitmapDrawable(BitmapFactory.decodeResource(res, wallpaperId));
                        break;
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {

        } catch (IOException e) {

        } finally {
            parser.close();
        }
        return drawable;
    }

    public void applyBlurredBackground(final View target, final Bitmap wallpaper) {
        // A radius of 10 dp is converted to pixels, so the blur looks the same on every density.
        int blurRadius = DisplayUtils.dpToPx(activity, 10.0F);
        final Bitmap originalWallpaper = Bitmap.createBitmap(wallpaper);
        // Scale 1 skips downsampling, so BlurUtil works on the wallpaper bitmap itself.
        // originalWallpaper is obtained before this call.
        final Bitmap blurredWallpaper = BlurUtil.blurScaled(activity.getApplicationContext(), wallpaper, 1, blurRadius, false);
        final Drawable blurredWallpaperDrawable = new BitmapDrawable(blurredWallpaper);
        // The drawable is built and set on the UI thread, since views can only be changed there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CrossfadeDrawable drawable = new CrossfadeDrawable(
                        new BitmapDrawable(originalWallpaper),
                        blurredWallpaperDrawable
                );
                // 400 ms gives a budget of 24 frames, each fading the blurred image further over
                // the original.
                drawable.startTransition(400);
                target.setBackgroundDrawable(drawable);
            }
        });
    }

    public void loadWallpaper(final BitmapCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                final int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
                Drawable drawable = loadWallpaperDrawable(activity);
                // Half the screen in each dimension, at ARGB_4444, keeps the bitmap small.
                // 1080×1920 becomes 540×960.
                Bitmap wallpaper = Bitmap.createBitmap(screenWidth / 2, screenHeight / 2, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(wallpaper);
                drawable.setDither(true);
                // A white fill sits under the drawable, so transparent areas and the white
                // fallback look the same.
                canvas.drawColor(Color.WHITE);
                drawable.setBounds(0, 0, screenWidth / 2, screenHeight / 2);
                drawable.draw(canvas);
                // The callback runs on the background thread, not the UI thread.
                if (callback != null) {
                    callback.onBitmapReady(wallpaper);
                }
            }
        });
    }

    public interface BitmapCallback {
        public void onBitmapReady(Bitmap bitmap);
    }
}
