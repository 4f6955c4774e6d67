package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd (ad service, not rebuilt).
 */
public class NativeAppInstallAd extends NativeAd {
    private final CharSequence store;

    public NativeAppInstallAd(AdListener adListener, String headline, String body, String callToAction,
                              String store, String imageUrl, String iconUrl) {
        super(adListener, headline, body, callToAction, imageUrl, iconUrl);
        this.store = store;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public CharSequence getStore() {
        return store;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
