package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Mobile Ads SDK's AdLoader (ad service, not rebuilt): answers each load,
 * later on the main looper, with the native ad or error code a run has told it for the unit id,
 * and with no fill (code 3) otherwise.
 */
public class AdLoader {
    private static final int ERROR_CODE_NO_FILL = 3;
    /**
     * Per unit id: a String[] {format, headline, body, call to action, advertiser or store, image
     * URL, icon or logo URL}, or an Integer error code.
     */
    private static final Map<String, Object> SERVED = new HashMap<>();

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Every later load of the unit gets a new content ad with these fields; the URLs may be null.
     */
    public static void serveContentAd(String adUnitId, String headline, String body, String callToAction,
                                      String advertiser, String imageUrl, String logoUrl) {
        SERVED.put(adUnitId, new String[]{"content", headline, body, callToAction, advertiser, imageUrl, logoUrl});
    }

    /**
     * Every later load of the unit gets a new app-install ad with these fields.
     */
    public static void serveAppInstallAd(String adUnitId, String headline, String body, String callToAction,
                                         String store, String imageUrl, String iconUrl) {
        SERVED.put(adUnitId, new String[]{"appInstall", headline, body, callToAction, store, imageUrl, iconUrl});
    }

    /**
     * Every later load of the unit fails with this code (0 internal error, 1 invalid request, 2
     * network error, 3 no fill).
     */
    public static void serveError(String adUnitId, int errorCode) {
        SERVED.put(adUnitId, errorCode);
    }

    /**
     * The request is ignored and nothing is fetched: the answer depends only on what was told for
     * the unit id. The SDK sends the request to the ad server.
     */
    public void loadAd(PublisherAdRequest request) {
        final Object served = SERVED.get(builder.adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer(served);
            }
        });
    }

    /**
     * A format the loader was not built for counts as no fill.
     */
    private void answer(Object served) {
        if (served instanceof String[]) {
            String[] f = (String[]) served;
            if ("content".equals(f[0]) && builder.contentAdListener != null) {
                builder.contentAdListener.onContentAdLoaded(
                        new NativeContentAd(builder.adListener, f[1], f[2], f[3], f[4], f[5], f[6]));
                return;
            }
            if ("appInstall".equals(f[0]) && builder.appInstallAdListener != null) {
                builder.appInstallAdListener.onAppInstallAdLoaded(
                        new NativeAppInstallAd(builder.adListener, f[1], f[2], f[3], f[4], f[5], f[6]));
                return;
            }
        }
        if (builder.adListener != null) {
            builder.adListener.onAdFailedToLoad(served instanceof Integer ? (Integer) served : ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentAdListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are ignored in this stub, while the SDK applies them to the native ads it
         * loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
