package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeContentAd (ad service, not rebuilt).
 */
public class NativeContentAd extends NativeAd {
    private final CharSequence advertiser;

    public NativeContentAd(AdListener adListener, String headline, String body, String callToAction,
                           String advertiser, String imageUrl, String logoUrl) {
        super(adListener, headline, body, callToAction, imageUrl, logoUrl);
        this.advertiser = advertiser;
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

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getLogo() {
        return icon;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
