/*
 * Adapts a Facebook Audience Network interstitial to CustomEventInterstitial. load takes a
 * placement id and a timeout from localExtras and starts an inner loader. That loader is both the
 * InterstitialLoader handed back on success and the SDK's InterstitialAdListener. It posts a
 * timeout on its Handler before requesting the ad, and load results clear that timer. cancel, used
 * by destroy and by the timeout, clears the timer and destroys the SDK ad, and dismissing a shown
 * ad also destroys it before onAdClosed.
 */
package com.pribetix.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pribetix.stark.interstitial.CustomEventInterstitial;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

import unnamed.InterstitialError;
import unnamed.InterstitialLoader;
import unnamed.InterstitialNetwork;
import unnamed.Preconditions;

class FacebookInterstitial extends CustomEventInterstitial {

    /**
     * Null until load gets a non-empty placement id, so destroy does nothing when loading never
     * started.
     */
    private FacebookInterstitialLoader loader;
    @Override
    public void destroy() {
        if (loader != null) {
            loader.cancel();
        }
    }

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, Listener listener) {
        Preconditions.requireNonNull(context, "Context can not be null.");
        Preconditions.requireNonNull(localExtras, "LocalExtras can not be null.");
        // A missing or wrongly typed timeout throws inside the try and is reported as
        // INVALID_PARAMETER, as is an empty placement id; the precondition checks above stay
        // outside it.
        try {
            String placementId = (String) localExtras.get("facebook_placement_id");
            long timeout = (long) localExtras.get("facebook_timeout_duration");
            if (!TextUtils.isEmpty(placementId)) {
                loader = new FacebookInterstitialLoader(context, placementId, listener, timeout);
                loader.startLoad();
            } else {
                if (listener != null) {
                    listener.onAdFailed(InterstitialError.INVALID_PARAMETER);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onAdFailed(InterstitialError.INVALID_PARAMETER);
            }
        }
        // Returns this adapter whatever happened; success or failure is reported only through the
        // listener.
        return this;
    }

    public class FacebookInterstitialLoader extends InterstitialLoader implements InterstitialAdListener {
        private String placementId;
        private long timeoutMillis;
        private Context context;
        private InterstitialAd ad;
        private Listener listener;
        /**
         * Bound to the Looper of the thread that creates the loader, so the timeout runs on that
         * thread.
         */
        private Handler handler = new Handler();
        private Runnable timeoutRunnable;

        FacebookInterstitialLoader(Context context, String placementId,
                                Listener listener, long timeoutMillis) {
            this.context = context;
            this.placementId = placementId;
            this.listener = listener;
            this.timeoutMillis = timeoutMillis;

            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // The ad is destroyed, so it stops loading and answers nothing later.
                    cancel();
                    if (FacebookInterstitialLoader.this.listener != null) {
                        FacebookInterstitialLoader.this.listener.onAdFailed(InterstitialError.NETWORK_TIMEOUT);
                    }
                }
            };
            setNetwork(InterstitialNetwork.FACEBOOK_INTERSTITIAL);
        }

        private void startLoad() {
            // Posting the timeout before loadAd makes it cover the whole request.
            handler.postDelayed(timeoutRunnable, timeoutMillis);
            ad = new InterstitialAd(context,placementId);
            ad.setAdListener(this);
            ad.loadAd();
        }

        private void cancelTimeout() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        /**
         * A second call does nothing more: removing the timer repeats without effect, and the ad
         * is destroyed only while the field is non-null.
         */
        public void cancel() {
            cancelTimeout();
            if (ad != null) {
                ad.destroy();
                ad = null;
            }

        }

        @Override
        public void onAdClicked(Ad ad) {
            // A click is reported to the caller as leaving the application, and the pending timer
            // is cleared as well.
            cancelTimeout();
            if (listener != null) {
                listener.onAdLeftApplication();
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The loader itself is the result passed to the caller; the timer is stopped first so
            // no NETWORK_TIMEOUT follows.
            cancelTimeout();
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Clearing the timer first keeps a failed load from also reaching the caller as
            // NETWORK_TIMEOUT.
            cancelTimeout();
            InterstitialError error;
            // Example: code 1001 becomes NETWORK_NO_FILL, and any code outside the three listed,
            // such as 1002, becomes UNSPECIFIED.
            switch (adError.getErrorCode()) {
                case 1000:
                    error = InterstitialError.CONNECTION_ERROR;
                    break;
                case 1001:
                    error = InterstitialError.NETWORK_NO_FILL;
                    break;
                case 2001:
                    error = InterstitialError.NETWORK_INVALID_INTERNAL_STATE;
                    break;
                default:
                    error = InterstitialError.UNSPECIFIED;
            }
            if (listener != null) {
                listener.onAdFailed(error);
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Uses the field, not the parameter, so a later cancel finds null and does not destroy
            // the ad twice.
            if (FacebookInterstitialLoader.this.ad != null) {
                FacebookInterstitialLoader.this.ad.destroy();
                FacebookInterstitialLoader.this.ad = null;
            }

            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (listener != null) {
                listener.onAdOpened();
            }
        }
    }
}
