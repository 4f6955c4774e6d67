/*
 * Closed set of failure reasons for an interstitial load.
 */
package unnamed;

/**
 * Why an interstitial failed to load, as the adapters report it to their listener.
 */
public enum InterstitialError {
    INVALID_PARAMETER,
    NETWORK_TIMEOUT,
    NETWORK_INVALID_REQUEST,
    CONNECTION_ERROR,
    NETWORK_NO_FILL,
    NETWORK_INVALID_INTERNAL_STATE,
    UNSPECIFIED
}
