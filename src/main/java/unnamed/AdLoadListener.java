/*
 * Receives a LoadedAd on success or a NativeAdError on failure.
 */
package unnamed;

/**
 * Hears the outcome of an AdUnitLoader.
 */
interface AdLoadListener {
    void onAdLoaded(LoadedAd ad);

    void onAdError(NativeAdError error);
}
