package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAdOptions (ad service, not rebuilt). The
 * stand-in's image assets are always URLs, so the one option the app sets has nothing to change.
 */
public class NativeAdOptions {

    public static class Builder {
        /**
         * Ignores the flag, which the SDK's builder keeps in the options it builds.
         */
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
