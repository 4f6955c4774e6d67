/*
 * The two native ad networks a request can go to.
 */
package unnamed;

/**
 * The ad network a native request goes to; AdFetcher picks the adapter from it.
 */
public enum NetworkType {
    ADMOB_NATIVE,
    FACEBOOK_NATIVE
}
