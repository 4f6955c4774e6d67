/*
 * Runs one native ad load: the constructor wires an AdLoaderManager to the inner LoadListener, and
 * load starts a loader. The inner listener pairs each loaded ad with a binder from the binder
 * cache, or else a DefaultBinder built from the request's view ids, and wraps both in a
 * BoundNativeAd for the caller. Errors pass straight through; destroy tears down the loaders and
 * drops the caller's listener.
 */
package unnamed;

import android.content.Context;

class AdLoadController {
    private NativeAdListener listener;
    private Context context;
    private BinderCache binderCache;
    private NativeAdRequest request;
    private LoadListener loadListener;
    private AdLoaderManager loaderManager;

    public AdLoadController(Context context, NativeAdRequest request) {
        this.context = context;
        this.request = request;
        binderCache = new BinderCache();
        loadListener = new LoadListener();
        loaderManager = new AdLoaderManager(context, request);
        loaderManager.setListener(loadListener);
    }

    public void load() {
        loaderManager.startLoading();
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void cacheBinder(AdViewBinder viewBinder) {
        binderCache.add(viewBinder);
    }

    public void destroy() {
        loaderManager.destroyLoaders();
        listener = null;
    }

    class LoadListener implements AdLoadListener {

        @Override
        public void onAdLoaded(LoadedAd ad) {
            if (ad != null && ad.getAd() != null) {
                BaseAd configuredAd = ad.getAd();
                AdViewBinder binder = binderCache.get(configuredAd);

                if (binder == null) {
                    binder = new DefaultBinder(request.getViewIds());
                }

                if (listener != null) {
                    listener.onAdLoaded(new BoundNativeAd(context, request.getAdUnitId(), configuredAd, binder));
                    // Cleared after one delivery, so further loaded ads are ignored until
                    // setListener is called again; errors do not clear it.
                    listener = null;
                }
            } else {
                // A missing ad is reported as UNSPECIFIED.
                onAdError(NativeAdError.UNSPECIFIED);
            }
        }

        @Override
        public void onAdError(NativeAdError error) {
            if (listener != null) {
                listener.onAdError(error);
            }
        }
    }
}
