/*
 * Closed set of native ad failure reasons, including IMAGE_DOWNLOAD_FAILURE, which ImageDownloader
 * reports when none of an ad's images could be fetched.
 */
package unnamed;

/**
 * Why a native ad load failed, as the adapters and loaders report it.
 */
public enum NativeAdError {
    UNSPECIFIED,
    NULL_CONTEXT,
    NETWORK_INVALID_PARAMETER,
    NETWORK_INVALID_REQUEST,
    NETWORK_INVALID_STATE,
    NETWORK_NO_FILL,
    NETWORK_TIMEOUT,
    NETWORK_RETURN_NULL_RESULT,
    CONNECTION_ERROR,
    IMAGE_DOWNLOAD_FAILURE
}
