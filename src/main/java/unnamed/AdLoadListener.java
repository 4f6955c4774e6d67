package unnamed;

/**
 * Hears the outcome of an AdLoader2.
 */
interface AdLoadListener {
    void onAdLoaded(LoadedAd ad);

    void onAdError(AdError2 error);
}
