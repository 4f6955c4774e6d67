/*
 * Tags a loaded interstitial with its source network, through InterstitialLoader.
 */
package unnamed;

/**
 * The ad network an interstitial was loaded from.
 */
public enum InterstitialNetwork {
    ADMOB_INTERSTITIAL,
    FACEBOOK_INTERSTITIAL
}
