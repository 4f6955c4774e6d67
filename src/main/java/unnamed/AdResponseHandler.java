/*
 * The base class of the network adapters; AdFetcher creates a new one per request and passes an
 * empty server-extras map.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * A network adapter: loads ads with the extras of one request and answers the callback.
 */
public abstract class AdResponseHandler {

    protected abstract AdResponseHandler loadAds(Context context, AdFetchCallbacks.ResponseCallback callback,
                                                 Map<String, Object> localExtras, Map<String, String> serverExtras);
}
