/*
 * Tries the request's networks one after another in list order, moving to the next on an error or
 * empty result and reporting the last error when the list runs out. A cached ad for the unit is
 * delivered straight away without fetching. The loading flag keeps a second load from starting
 * while one runs. The context is held weakly: losing it or calling destroy stops the chain, while
 * an ad that arrives after destroy is cached.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

class SequentialAdLoader extends AdUnitLoader {

    private WeakReference<Context> contextRef;
    /**
     * Position of the next request to fetch; loadNext advances it past the one it sends, and reset
     * returns it to 0.
     */
    private int index;
    private boolean loading;
    private boolean destroyed;
    private NativeAdRequest request;
    private List<WeightedAdRequest> requests;
    private int adUnitId;

    public SequentialAdLoader(Context context, NativeAdRequest request) {
        Preconditions.checkNotNull(context, "Context may not be null.");
        contextRef = new WeakReference<>(context);
        this.request = request;
        this.adUnitId = request.getAdUnitId();
        this.requests = request.getRequests();
    }

    private Context getContext() {
        Context context = contextRef.get();
        if (context == null) {
            // A collected context is treated as a destroy, so later callbacks take the destroyed
            // path.
            destroy();
        }
        return context;
    }

    private void handleError(NativeAdError error) {
        // index already points past the request that failed, so this tries the next one while any
        // remain; e.g. with 2 requests, the first failure has index 1 and retries, and the second
        // has index 2 and reports.
        if (requests.size() > index) {
            loadNext();
        } else {
            if (listener != null) {
                listener.onAdError(error);
            }
            markIdle();
        }
    }

    AdFetchCallbacks.ResponseCallback callback = new AdFetchCallbacks.ResponseCallback() {
        @Override
        public void onError(NativeAdError error) {
            if (!destroyed) {
                handleError(error);
            }
        }

        @Override
        public void onAdsLoaded(List<? extends AdObject> ads) {
            // destroy() clears the context too, so a late result is told apart before the lookup.
            boolean late = destroyed;
            Context context = getContext();
            // A context lost while still active ends the load with NULL_CONTEXT.
            if (context == null && !late) {
                markIdle();
                if (listener != null) {
                    listener.onAdError(NativeAdError.NULL_CONTEXT);
                }
                return;
            }

            if (!destroyed) {
                if (ads != null && ads.size() > 0) {
                    AdObject ad = ads.get(0);
                    markIdle();
                    if (listener != null) {
                        listener.onAdLoaded(new LoadedAd(context, adUnitId, ad));
                    }
                } else {
                    handleError(NativeAdError.NETWORK_RETURN_NULL_RESULT);
                }
            } else if (ads != null && ads.size() > 0) {
                // a late result after destroy is kept for the next load
                AdCache.getInstance().put(adUnitId, new LoadedAd(context, adUnitId, ads.get(0)));
            }
        }
    };

    private void reset() {
        index = 0;
        destroyed = false;
    }

    private void markIdle() {
        loading = false;
    }

    private void loadNext() {
        Context context = getContext();

        if (context == null) {
            if (listener != null) {
                listener.onAdError(NativeAdError.NULL_CONTEXT);
            }
            markIdle();
        } else {
            // Extras are written into the request's own map, so these keys stay on it after the
            // load.
            WeightedAdRequest weightedAdRequest = requests.get(index++);
            Map<String, Object> extras = weightedAdRequest.getExtras();
            extras.put("ad_num", 1);
            extras.put("ad_unit_id", request.getAdUnitId());
            extras.put("ad_prepare_image", request.getAdSettings().shouldPrepareImage());
            extras.put("ad_prepare_icon", request.getAdSettings().shouldPrepareIcon());
            extras.put("key_native_expire_time", request.getAdSettings().getExpireTimeMillis());
            AdFetcher.fetch(context, weightedAdRequest, callback);
        }
    }

    @Override
    public void destroy() {
        contextRef.clear();
        markIdle();
        destroyed = true;
    }

    @Override
    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        // A cached ad short-circuits the load, even while a fetch chain is running.
        LoadedAd cached = AdCache.getInstance().get(adUnitId);

        if (cached != null) {
            if (listener != null) {
                listener.onAdLoaded(cached);
            }
        } else {
            if (!loading) {
                reset();
                if (requests.size() > 0) {
                    loading = true;
                    loadNext();
                } else {
                    if (listener != null) {
                        // An empty request list is reported as NETWORK_INVALID_PARAMETER without
                        // marking the loader busy.
                        listener.onAdError(NativeAdError.NETWORK_INVALID_PARAMETER);
                    }
                }
            }
        }
    }
}
