/*
 * A small builder-style image loader: with, load, placeholder and transform set up one request,
 * and into shows the placeholder at once, then downloads and transforms on a background thread and
 * posts the final bitmap to the view on the main thread. download is the blocking step that
 * ImageDownloader also uses.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Loads an image from its URL off the main thread and shows it in an ImageView, with a
 * placeholder meanwhile.
 */
public class ImageLoader {
    /**
     * One main-looper handler shared by all loaders, for posting results back to views.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private String url;
    private int placeholderId;
    private ImageTransformation[] transformations;

    /**
     * The context is not needed to load; the call keeps the loader's usual form.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public ImageLoader transform(ImageTransformation[] transformations) {
        this.transformations = transformations;
        return this;
    }

    /**
     * The view keeps the placeholder when the download fails.
     */
    public void into(final ImageView view) {
        // 0 means no placeholder, so the view keeps its current image until the download ends.
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        // Copied to locals so the background task uses the request as it was when into was called,
        // even if the loader is reused.
        final String imageUrl = url;
        final ImageTransformation[] imageTransformations = transformations;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LoadedImage image = download(imageUrl);
                if (image == null) {
                    return;
                }
                Bitmap bitmap = image.getBitmap();
                if (imageTransformations != null) {
                    for (ImageTransformation transformation : imageTransformations) {
                        // Each transformation receives the previous one's output, so the order in
                        // the array matters.
                        bitmap = transformation.transform(bitmap);
                    }
                }
                final Bitmap result = bitmap;
                // Views may only be touched on the main thread, so the result is posted there.
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(result);
                    }
                });
            }
        });
    }

    /**
     * Downloads and decodes one image on the calling thread; null when either fails.
     */
    public static LoadedImage download(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The body is buffered fully in memory before decoding; a false result from the requester
        // ends with null.
        if (!new HttpRequester().request(url, null, out, null, HttpRequester.HTTP_METHOD_GET)) {
            return null;
        }
        byte[] data = out.toByteArray();
        // decodeByteArray returns null for data that is not a decodable image, which also yields
        // null here.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap != null ? new LoadedImage(url, bitmap) : null;
    }

    public static class LoadedImage {
        private final String url;
        private final Bitmap bitmap;

        public LoadedImage(String url, Bitmap bitmap) {
            this.url = url;
            this.bitmap = bitmap;
        }

        public String getUrl() {
            return url;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
