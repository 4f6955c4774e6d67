package com.pribetix.stark.interstitial;

import android.content.Context;

import java.util.Map;

import unnamed.InterstitialError;
import unnamed.InterstitialLoader;

public abstract class CustomEventInterstitial {

    public CustomEventInterstitial() {
    }

    /**
     * @param localExtras must contain all the parameter needed.
     * */
    public abstract CustomEventInterstitial load(Context context, Map<String,Object> localExtras, Listener listener);

    /** Used when this CustomEventInterstitial is no longer needed to perform work such as
     * disconnecting from listeners. */
    public abstract void destroy();

    public interface Listener {

        public void onAdLeftApplication();
        public void onAdLoaded(InterstitialLoader loader);
        public void onAdFailed(InterstitialError error);
        public void onAdOpened();
        public void onAdClosed();
    }

}
