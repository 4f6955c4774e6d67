package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeContentAd (ad service, not rebuilt).
 */
public class NativeContentAd extends NativeAd {
    private final CharSequence advertiser;

    /**
     * Public here; the SDK's abstract class gets its ads from the ad loader.
     */
    public NativeContentAd(AdListener adListener, String headline, String body, String callToAction,
                           String advertiser, String imageUrl, String logoUrl) {
        super(adListener, headline, body, callToAction, imageUrl, logoUrl);
        this.advertiser = advertiser;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public NativeAd.Image getLogo() {
        return icon;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
