/*
 * Declares the callback a network adapter answers once per fetch, with either ads or an error.
 */
package unnamed;

import java.util.List;

/**
 * Callbacks of one network fetch.
 */
public interface AdFetchCallbacks {

    /**
     * Hears either the ads a network returned or the error it ended with.
     */
    interface ResponseCallback {
        void onError(NativeAdError error);

        void onAdsLoaded(List<? extends AdObject> ads);
    }
}
