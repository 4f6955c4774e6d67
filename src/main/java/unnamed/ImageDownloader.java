/*
 * Batches image downloads for an ad: one background task walks the URL list serially through
 * ImageLoader.download, and a single main-thread post hands the result to Callback, so the
 * callback never runs on the worker.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads an ad's images off the main thread with ImageLoader and answers on the main looper:
 * the images that came (in URL order), or IMAGE_DOWNLOAD_FAILURE when none did.
 */
public class ImageDownloader {

    public static void download(Context context, final List<String> urls, final Callback callback) {
        // Created on the calling thread but bound to the main looper, so callers on any thread get
        // their answer on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageLoader.LoadedImage> images = new ArrayList<>();
                for (String url : urls) {
                    ImageLoader.LoadedImage image = ImageLoader.download(url);
                    // Failed URLs are skipped; partial success still counts as success, so the
                    // list may be shorter than urls.
                    if (image != null) {
                        images.add(image);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (images.isEmpty()) {
                            callback.onError(NativeAdError.IMAGE_DOWNLOAD_FAILURE);
                        } else {
                            callback.onImagesLoaded(images);
                        }
                    }
                });
            }
        });
    }

    public interface Callback {
        void onError(NativeAdError error);

        void onImagesLoaded(ArrayList<ImageLoader.LoadedImage> images);
    }
}
