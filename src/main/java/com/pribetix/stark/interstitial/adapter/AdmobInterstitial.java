/*
 * Adapts a Google Mobile Ads interstitial to CustomEventInterstitial. load reads an ad unit id and
 * a timeout from localExtras, then builds and starts an inner loader. The loader posts a timeout
 * on its own Handler, requests the ad, and forwards the SDK's AdListener events to the caller's
 * Listener. A load result removes the pending timeout; if the timeout fires first, it reports
 * NETWORK_TIMEOUT and drops the listener. destroy only removes the pending timeout.
 */
package com.pribetix.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pribetix.stark.interstitial.CustomEventInterstitial;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;

import unnamed.InterstitialError;
import unnamed.InterstitialLoader;
import unnamed.InterstitialNetwork;
import unnamed.Preconditions;

class AdmobInterstitial extends CustomEventInterstitial {
    /**
     * Null until load gets a non-empty unit id, and it stays null when the extras are missing or
     * malformed, which is why destroy checks it.
     */
    private AdmobInterstitialLoader loader;

    @Override
    public void destroy() {
        if (loader != null) {
            loader.cancel();
        }
    }

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, Listener listener) {
        // These checks sit outside the try, so a failure in them is not turned into an onAdFailed
        // callback.
        Preconditions.requireNonNull(context, "Context can not be null.");
        Preconditions.requireNonNull(localExtras, "LocalExtras can not be null.");

        try {
            // Both casts run inside the try. A missing timeout unboxes null and throws, and a
            // value of another type, such as an Integer, throws ClassCastException; either way the
            // caller gets INVALID_PARAMETER.
            String adUnitId = (String) localExtras.get("admob_unit_id");
            long timeout = (long) localExtras.get("admob_timeout_duration");
            // TextUtils.isEmpty rejects both null and empty ids, and no timeout is posted in that
            // case.
            if (!TextUtils.isEmpty(adUnitId)) {
                loader = new AdmobInterstitialLoader(context, adUnitId, listener, timeout);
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

        // Returns this adapter whether or not loading started; outcomes arrive only through the
        // listener.
        return this;
    }


    /**
     * One loader is made per successful load call, and it is itself the InterstitialLoader handed
     * to onAdLoaded. Every callback reads the listener field through it, so nulling that field
     * silences all of them.
     */
    public class AdmobInterstitialLoader extends InterstitialLoader {
        private String adUnitId;
        private long timeoutMillis;
        private Context context;
        private InterstitialAd ad;
        private Listener listener;
        /**
         * new Handler() binds to the Looper of the thread that builds the loader, so load must run
         * on a Looper thread, and the timeout runs on that thread too.
         */
        private Handler handler = new Handler();
        private Runnable timeoutRunnable;

        AdmobInterstitialLoader(Context context, String adUnitId,
                                Listener listener, long timeoutMillis) {
            this.context = context;
            this.adUnitId = adUnitId;
            this.listener = listener;
            this.timeoutMillis = timeoutMillis;

            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (AdmobInterstitialLoader.this.listener != null) {
                        AdmobInterstitialLoader.this.listener.onAdFailed(InterstitialError.NETWORK_TIMEOUT);
                    }
                    // The request has failed; a late answer from the ad must not reach the caller.
                    AdmobInterstitialLoader.this.listener = null;
                }
            };

            setNetwork(InterstitialNetwork.ADMOB_INTERSTITIAL);
        }

        private void startLoad() {
            // The timeout is posted before the request so its clock covers the whole load; a delay
            // of 0 or less lets it run at the handler's next turn.
            handler.postDelayed(timeoutRunnable, timeoutMillis);
            ad = new InterstitialAd(context);
            ad.setAdUnitId(adUnitId);
            ad.setAdListener(new InterstitialAdListener());
            ad.loadAd(new AdRequest.Builder().build());
        }

        private void cancelTimeout() {
            if (handler != null) {
                // Clears every pending message on this loader's own handler, which here is only
                // the timeout; calling it again changes nothing.
                handler.removeCallbacksAndMessages(null);
            }
        }

        public void cancel() {
            cancelTimeout();
        }

        class InterstitialAdListener extends AdListener {

            InterstitialAdListener() {
                super();
            }

            @Override
            public void onAdClosed() {
                if (AdmobInterstitialLoader.this.listener != null) {
                    AdmobInterstitialLoader.this.listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                InterstitialError error = null;
                // The timer is removed first so a failed load is not reported a second time as
                // NETWORK_TIMEOUT.
                AdmobInterstitialLoader.this.cancelTimeout();
                // Example: code 3 becomes NETWORK_NO_FILL, and code 7, which matches no case,
                // becomes UNSPECIFIED.
                switch (errorCode) {
                    case 1:
                        error = InterstitialError.NETWORK_INVALID_REQUEST;
                        break;
                    case 2:
                        error = InterstitialError.CONNECTION_ERROR;
                        break;
                    case 3:
                        error = InterstitialError.NETWORK_NO_FILL;
                        break;
                    case 0:
                        error = InterstitialError.NETWORK_INVALID_INTERNAL_STATE;
                        break;
                    default:
                        error = InterstitialError.UNSPECIFIED;
                }

                if (AdmobInterstitialLoader.this.listener != null) {
                    AdmobInterstitialLoader.this.listener.onAdFailed(error);
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (AdmobInterstitialLoader.this.listener != null) {
                    AdmobInterstitialLoader.this.listener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdLoaded() {
                // Stopping the timer before reporting keeps a loaded ad from later being reported
                // as timed out.
                cancelTimeout();

                if (AdmobInterstitialLoader.this.listener != null) {
                    AdmobInterstitialLoader.this.listener.onAdLoaded(AdmobInterstitialLoader.this);
                }
            }

            @Override
            public void onAdOpened() {
                if (AdmobInterstitialLoader.this.listener != null) {
                    AdmobInterstitialLoader.this.listener.onAdOpened();
                }
            }
        }
    }
}
