package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAdView (ad service, not rebuilt): clicks on the
 * asset views set here reach the ad once setNativeAd is called.
 */
public abstract class NativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();

    NativeAdView(Context context) {
        super(context);
    }

    /**
     * Setting a slot twice keeps both views in the list, where the SDK's view replaces the first.
     */
    void addAssetView(View view) {
        assetViews.add(view);
    }

    public void setHeadlineView(View view) {
        addAssetView(view);
    }

    public void setBodyView(View view) {
        addAssetView(view);
    }

    public void setCallToActionView(View view) {
        addAssetView(view);
    }

    public void setImageView(View view) {
        addAssetView(view);
    }

    public void setNativeAd(NativeAd ad) {
        ad.registerViews(assetViews);
    }
}
