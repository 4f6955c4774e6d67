/*
 * Fires all of an ad unit's network requests at once, skipping any whose weight already has an ad
 * in the cache, and delivers one ad to the listener. An answer wins if the timeout already passed,
 * if its ad's weight equals the first request's weight, or if isBestRequest ranks it top among
 * requests not ruled out by failures; losing and late answers are cached. A pending-fetch counter
 * ends the load with a cached ad or NETWORK_TIMEOUT when the last answer comes, a handler message
 * after timeoutMillis delivers a cached ad if one exists, and the finished flag stops further
 * deliveries.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class ParallelAdLoader extends AdUnitLoader {

    private Context context;
    private NativeAdRequest request;
    private int adUnitId;
    private long timeoutMillis;
    /**
     * Weights of failed requests, kept sorted highest first so isBestRequest can count how many
     * outrank a given weight.
     */
    private List<Float> failedWeights = new ArrayList<>();
    /**
     * Set in load to the first request's weight; an ad of exactly this weight wins as soon as it
     * arrives.
     */
    private float topWeight = 1.0f;
    /**
     * Created in load with the number of fetches sent; each answer decrements it once, and
     * reaching zero marks the last answer.
     */
    private AtomicInteger pendingCount;
    private TimeoutHandler handler;
    /**
     * Set by finishFromCache, from the timeout message or a top-weight cache hit; from then on the
     * next arriving ad wins.
     */
    private boolean timedOut;
    private boolean finished;

    public ParallelAdLoader(Context context, NativeAdRequest request) {
        this.context = context;
        this.request = request;
        handler = new TimeoutHandler();
        adUnitId = request.getAdUnitId();
        timeoutMillis = request.getAdSettings().getTimeoutMillis();
    }

    private List<WeightedAdRequest> getPendingRequests() {
        List<WeightedAdRequest> result = new ArrayList<>();
        List<WeightedAdRequest> reqs = request.getRequests();
        if (reqs != null && !reqs.isEmpty()) {
            int size = reqs.size();
            ArrayList<LoadedAd> cachedAds = AdCache.getInstance().getAll(adUnitId);
            for (int i = 0; i < size; i++) {
                WeightedAdRequest req = request.getRequests().get(i);
                // Requests whose weight matches a cached ad are not fetched again.
                if (req != null && !hasCachedWeight(cachedAds, req.getWeight())) {
                    result.add(req);
                }
            }
        }
        return result;
    }

    private void recordFailedWeight(float weight) {
        failedWeights.add(weight);
        Collections.sort(failedWeights, Collections.<Float>reverseOrder());
    }

    /**
     * topIndex is the number of failed weights above this request's weight, and the request wins
     * when exactly that many requests come before the first one sharing its weight. Example:
     * weights 3,2,1 with 3 failed; the weight-2 request gets topIndex 1 and index 1, so it wins.
     * With no failures topIndex stays -1 and cannot match.
     */
    private boolean isBestRequest(WeightedAdRequest adRequest) {
        boolean result = false;
        List<WeightedAdRequest> reqs = request.getRequests();
        int index = reqs.indexOf(adRequest);
        int topIndex = -1;
        for (int i = 0; i < failedWeights.size(); i++) {
            if (failedWeights.get(i) <= adRequest.getWeight()) {
                topIndex = i;
                break;
            }
        }
        if (topIndex == -1 && failedWeights.size() > 0) {
            topIndex = failedWeights.size();
        }

        if (reqs != null && reqs.size() > 0) {
            float weight = adRequest.getWeight();
            // step back to the first request sharing this weight
            while (reqs.get(index - 1).getWeight() == weight) {
                index--;
            }
            result = (index == topIndex);
        }
        return result;
    }

    private boolean hasCachedWeight(ArrayList<LoadedAd> cached, float weight) {
        if (cached != null && !cached.isEmpty()) {
            int size = cached.size();
            for (int i = 0; i < size; i++) {
                LoadedAd ad = cached.get(i);
                if (ad != null && ad.getAd().getWeight() == weight) {
                    return true;
                }
            }
        }

        return false;
    }

    private void finishFromCache() {
        // Set even when nothing is cached, so the next ad to arrive wins without comparison.
        timedOut = true;
        if (!finished) {
            LoadedAd cachedAd = AdCache.getInstance().get(adUnitId);
            if (cachedAd != null) {
                finished = true;
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdLoaded(cachedAd);
                    listener = null;
                }
            }
        }
    }

    /**
     * Runs after the last fetch fails or comes back without a winning ad. It delivers a cached ad
     * if there is one, otherwise NETWORK_TIMEOUT.
     */
    private void finishWithTimeout() {
        if (!finished) {
            LoadedAd cachedAd = AdCache.getInstance().get(adUnitId);
            finished = true;
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                if (cachedAd != null) {
                    listener.onAdLoaded(cachedAd);
                } else {
                    listener.onAdError(NativeAdError.NETWORK_TIMEOUT);
                }
                listener = null;
            }
        }
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void requestAd(WeightedAdRequest adRequest) {
        Map<String, Object> extras = adRequest.getExtras();
        extras.put("ad_num", 1);
        extras.put("ad_unit_id", request.getAdUnitId());
        extras.put("ad_prepare_image", request.getAdSettings().shouldPrepareImage());
        extras.put("ad_prepare_icon", request.getAdSettings().shouldPrepareIcon());
        extras.put("key_native_expire_time", request.getAdSettings().getExpireTimeMillis());
        AdFetcher.fetch(context, adRequest, new AdFetchCallbacks.ResponseCallback() {
            @Override
            public void onError(NativeAdError error) {
                // Failures count toward the last answer too; when none remain, the load ends with
                // a cached ad or NETWORK_TIMEOUT.
                if (pendingCount.decrementAndGet() <= 0 && !finished) {
                    finishWithTimeout();
                }
                // Recorded only while unfinished, letting lower-weight requests qualify as best
                // once higher ones fail.
                if (!finished) {
                    recordFailedWeight(adRequest.getWeight());
                }
            }

            @Override
            public void onAdsLoaded(List<? extends AdObject> ads) {
                // An empty result neither wins nor records a weight; as the last answer it ends the
                // load like the last failure.
                boolean last = pendingCount.decrementAndGet() <= 0;
                boolean win = false;
                if (ads != null && !ads.isEmpty()) {
                    // Only the first ad of a response is used; answers that come after the load
                    // finished, or that lose, go to the cache for a later load.
                    LoadedAd loaded = new LoadedAd(context, adUnitId, ads.get(0));
                    if (finished) {
                        AdCache.getInstance().put(adUnitId, loaded);
                    } else if (timedOut) {
                        win = true;
                    } else if ((loaded != null && loaded.getAd().getWeight() == topWeight) || isBestRequest(adRequest)) {
                        win = true;
                    } else {
                        AdCache.getInstance().put(adUnitId, loaded);
                    }
                    if (win) {
                        finished = true;
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onAdLoaded(loaded);
                            listener = null;
                        }
                    }
                }
                // Runs after the win check, so a last answer that wins does not also take the
                // timeout path.
                if (last && !finished) {
                    finishWithTimeout();
                }
            }
        });
    }

    @Override
    public void load() {

        if (request.getRequests().size() > 0) {
            topWeight = request.getRequests().get(0).getWeight();
            ArrayList<LoadedAd> cachedAds = AdCache.getInstance().getAll(adUnitId);

            if (cachedAds != null && !cachedAds.isEmpty()) {
                LoadedAd topCached = cachedAds.get(0);

                // A cached ad of the top weight settles the load at once, yet the uncached
                // requests are still fetched below and their answers cached.
                if (topCached != null && topCached.getAd().getWeight() == topWeight) {
                    finishFromCache();
                }
            }

            List<WeightedAdRequest> pendingRequests = getPendingRequests();
            int size = pendingRequests.size();

            if (size > 0) {
                pendingCount = new AtomicInteger(size);
                for (int i = 0; i < size; i++) {
                    WeightedAdRequest adRequest = pendingRequests.get(i);
                    if (adRequest != null) {
                        requestAd(adRequest);
                    }
                }

                // The timeout is skipped only when the cache settled the load above.
                if (!(timedOut && finished)) {
                    handler.sendEmptyMessageDelayed(1, timeoutMillis);
                }
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onAdError(NativeAdError.UNSPECIFIED);
                listener = null;
            }
        }
    }

    class TimeoutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The only message type, posted by load after timeoutMillis.
                case 1:
                    finishFromCache();
                    break;
            }
        }
    }
}
