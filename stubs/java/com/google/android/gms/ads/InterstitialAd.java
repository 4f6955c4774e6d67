package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (ad service, not rebuilt): a load is
 * answered later on the main looper as the run has told answer() for the unit, else with no fill.
 */
public class InterstitialAd {
    /** Tells answer() that loads of the unit are filled. */
    public static final int FILL = -1;
    /** Tells answer() that loads of the unit are never answered. */
    public static final int SILENT = -2;
    /** The SDK's no-fill error code, the answer for a unit the run has not told. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private static final Map<String, Integer> answers = new ConcurrentHashMap<>();

    private String adUnitId;
    private AdListener adListener;

    /**
     * The context is dropped in this stub; the SDK uses it to load and show the ad.
     */
    public InterstitialAd(Context context) {
    }

    /**
     * Sets how loads of adUnitId are answered: FILL, SILENT or an error code for onAdFailedToLoad.
     */
    public static void answer(String adUnitId, int code) {
        answers.put(adUnitId, code);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Integer told = answers.get(adUnitId);
        final int code = told != null ? told : ERROR_CODE_NO_FILL;
        if (code == SILENT) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (code == FILL) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(code);
                }
            }
        });
    }
}
