/*
 * The two outcomes of a native ad load: a bound ad or a NativeAdError.
 */
package unnamed;

/**
 * Hears the outcome of NativeAdLoader.load: the ad ready to bind, or why none came.
 */
public interface NativeAdListener {
    void onAdLoaded(BoundNativeAd ad);

    void onAdError(NativeAdError error);
}
