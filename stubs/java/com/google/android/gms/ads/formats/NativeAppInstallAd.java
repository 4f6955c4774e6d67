package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd (ad service, not rebuilt).
 */
public class NativeAppInstallAd extends NativeAd {
    private final CharSequence store;

    /**
     * Public here; the SDK's abstract class gets its ads from the ad loader.
     */
    public NativeAppInstallAd(AdListener adListener, String headline, String body, String callToAction,
                              String store, String imageUrl, String iconUrl) {
        super(adListener, headline, body, callToAction, imageUrl, iconUrl);
        this.store = store;
    }

    public CharSequence getStore() {
        return store;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
