package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK's NativeAdsManager (ad service, not rebuilt):
 * loads the requested number of ads from what a run has told NativeAd for the placement, later on
 * the main looper, and hands them out in turn. It never refreshes on its own.
 */
public class NativeAdsManager {
    private final Context context;
    private final String placementId;
    private final int adCount;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int adCount) {
        this.context = context;
        this.placementId = placementId;
        this.adCount = adCount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        final Object served = NativeAd.served(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (served instanceof String[]) {
                    ads.clear();
                    for (int i = 0; i < adCount; i++) {
                        NativeAd ad = new NativeAd(context, placementId);
                        ad.fill((String[]) served);
                        ads.add(ad);
                    }
                    if (listener != null) {
                        listener.onAdsLoaded();
                    }
                } else if (listener != null) {
                    listener.onAdError(served != null ? (AdError) served : AdError.NO_FILL);
                }
            }
        });
    }

    public void disableAutoRefresh() {
    }

    /**
     * Counts the adCount copies made from one set of fields, whereas the SDK counts the distinct
     * ads it received.
     */
    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    /**
     * Null while no ads are loaded.
     */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        return ads.get(next++ % ads.size());
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
