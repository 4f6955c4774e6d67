/*
 * Picks the adapter from the request's network type. ADMOB_NATIVE gets one adapter, and every
 * other type falls through to the second.
 */
package unnamed;

import android.content.Context;

import com.pribetix.stark.nativeads.adapter.AdmobNative;
import com.pribetix.stark.nativeads.adapter.FacebookNative;

import java.util.HashMap;

/**
 * Runs one request through the adapter of its network.
 */
class AdFetcher {

    static void fetch(Context context, WeightedAdRequest request, AdFetchCallbacks.ResponseCallback callback) {
        AdResponseHandler handler;
        if (request.getNetwork() == NetworkType.ADMOB_NATIVE) {
            handler = new AdmobNative();
        } else {
            handler = new FacebookNative();
        }
        // Server extras are always empty; only the request's extras reach the adapter.
        handler.loadAds(context, callback, request.getExtras(), new HashMap<String, String>());
    }
}
