package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd (ad service, not rebuilt): a load
 * is answered later on the main looper as the run has told answer() for the placement, else with
 * no fill; a destroyed ad answers nothing.
 */
public class InterstitialAd implements Ad {
    /** Tells answer() that loads of the placement are filled. */
    public static final int FILL = -1;
    /** Tells answer() that loads of the placement are never answered. */
    public static final int SILENT = -2;

    private static final Map<String, Integer> answers = new ConcurrentHashMap<>();

    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Sets how loads of placementId are answered: FILL, SILENT or an error code for onError.
     */
    public static void answer(String placementId, int code) {
        answers.put(placementId, code);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Integer told = answers.get(placementId);
        // A placement never told through answer() fails with NO_FILL and no request is made,
        // whereas the SDK fetches an ad from the network.
        final int code = told != null ? told : AdError.NO_FILL.getErrorCode();
        if (code == SILENT) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                if (code == FILL) {
                    adListener.onAdLoaded(InterstitialAd.this);
                } else {
                    adListener.onError(InterstitialAd.this, new AdError(code));
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
