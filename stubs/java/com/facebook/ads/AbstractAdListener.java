package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AbstractAdListener (ad service, not rebuilt):
 * an AdListener whose callbacks do nothing.
 */
public abstract class AbstractAdListener implements AdListener {
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }
}
