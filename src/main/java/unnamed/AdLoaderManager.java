/*
 * Creates and tracks the loaders for one request, picking a parallel or sequential loader from the
 * request's settings. Loaders are held only through weak references; setListener also pushes the
 * listener to every loader still reachable, and destroyLoaders destroys those and empties the
 * list.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class AdLoaderManager {
    private List<WeakReference<AdUnitLoader>> loaders = null;
    private AdLoadListener listener;
    private Context context;
    private NativeAdRequest request;
    private boolean parallelEnabled;

    public AdLoaderManager(Context context, NativeAdRequest request) {
        this.context = context;
        this.request = request;
        loaders = new ArrayList<>();
        // Read once at construction, so later setting changes do not switch the loader type.
        parallelEnabled = request.getAdSettings().isParallelLoading();
    }

    public void startLoading() {
        final AdUnitLoader loader;

        if (parallelEnabled) {
            loader = new ParallelAdLoader(context, request);
        } else {
            loader = new SequentialAdLoader(context, request);
        }

        // Each startLoading builds a fresh loader, so two calls run two loads reporting to the
        // same listener.
        loaders.add(new WeakReference<>(loader));
        loader.setListener(listener);
        loader.load();
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
        if (loaders != null && !loaders.isEmpty()) {
            int size = loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference<AdUnitLoader> ref = loaders.get(i);
                if (ref != null && ref.get() != null) {
                    ref.get().setListener(listener);
                }
            }
        }
    }

    public void destroyLoaders() {
        if (loaders != null && !loaders.isEmpty()) {
            int size = loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference<AdUnitLoader> ref = loaders.get(i);
                if (ref != null && ref.get() != null) {
                    ref.get().destroy();
                }
            }
        }
        // Entries whose loader was already collected are dropped here too.
        loaders.clear();
    }
}
