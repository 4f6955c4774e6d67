package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeContentAdView (ad service, not rebuilt).
 */
public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setLogoView(View view) {
        addAssetView(view);
    }
}
