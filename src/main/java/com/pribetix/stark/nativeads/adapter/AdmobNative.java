/*
 * Fetches one native ad through the Google Mobile Ads AdLoader and turns it into a BaseAd for a
 * ResponseCallback. loadAds reads the unit id, timeout, image flags, weight and time-to-live from
 * localExtras and starts an AdmobNativeLoader. The loader registers for content and app-install
 * ads and starts a timeout. When an ad arrives, it copies the text assets into itself, optionally
 * downloads the main image and icon, and reports itself as a one-element list. The timedOut flag
 * and the nulled listener keep any result after a timeout or cancel from reaching the caller, and
 * bindView later wraps the caller's views in the matching SDK ad view.
 */
package com.pribetix.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdFetchCallbacks.ResponseCallback;
import unnamed.AdImage;
import unnamed.AdResponseHandler;
import unnamed.AdViewHolder;
import unnamed.BaseAd;
import unnamed.ImageDownloader;
import unnamed.ImageLoader;
import unnamed.ImpressionTracker;
import unnamed.NativeAdError;
import unnamed.NetworkType;

public class AdmobNative extends AdResponseHandler {
    /**
     * Replaced on each loadAds call; serverExtras are never read.
     */
    private AdmobNativeLoader loader;

    @Override
    protected AdmobNative loadAds(final Context context, final ResponseCallback listener,
                                     final Map<String, Object> localExtras, Map<String, String> serverExtras) {

        String adUnitId = null;
        // Only a null unit id counts as missing, so an empty string still goes to the request. In
        // the else branch the listener must be non-null, since it is called there without a check.
        if (localExtras.get("admob_unit_id") != null) {
            adUnitId = (String) localExtras.get("admob_unit_id");
            // These extras are unboxed with no guard or try, so each must be present with the
            // matching boxed type (Long, Boolean, Boolean, Float, Long). A missing key, or a
            // Double weight for example, throws out of loadAds.
            long timeoutMillis = (long) localExtras.get("admob_timeout_duration");
            boolean loadImage = (boolean) localExtras.get("ad_prepare_image");
            boolean loadIcon = (boolean) localExtras.get("ad_prepare_icon");
            float weight = (float) localExtras.get("network_weight");
            long ttl = (long) localExtras.get("key_native_expire_time");
            loader = new AdmobNativeLoader(context, adUnitId, timeoutMillis, loadIcon, loadImage, weight, ttl, listener);
            loader.requestAd();
        } else {
            listener.onError(NativeAdError.UNSPECIFIED);
        }
        // Returns this adapter; the ad itself reaches the caller only through the callback.
        return this;
    }


    /**
     * Each loader both drives the request and is the BaseAd given to the caller: its setters fill
     * the ad, and bindView renders it.
     */
    static class AdmobNativeLoader extends BaseAd {
        private final Context context;
        private final String adUnitId;
        /**
         * The constructor always overwrites this 15000 initial value with the extra passed in.
         */
        private long timeoutMillis = 15000;
        private boolean loadIcon;
        private boolean loadImage;
        /**
         * Set by whichever format listener fires; bindView picks the SDK view class from its
         * runtime type.
         */
        private NativeAd nativeAd;
        /**
         * Set by the timeout and by cancel, and cleared at the start of each request; the SDK load
         * callbacks return early while it is true.
         */
        private boolean timedOut;
        /**
         * Uses the constructing thread's Looper and carries only the timeout, so clearing all its
         * messages cancels the timer.
         */
        private Handler handler = new Handler();
        private ImpressionTracker impressionTracker;
        private ResponseCallback listener;

        AdmobNativeLoader(Context context, String adUnitId, long timeoutMillis, boolean loadIcon, boolean loadImage,
                          float weight, long ttl, ResponseCallback listener) {
            // Keeps the application context, so the loader does not retain whatever Activity was
            // passed in.
            this.context = context.getApplicationContext();
            this.adUnitId = adUnitId;
            this.loadIcon = loadIcon;
            this.loadImage = loadImage;
            this.timeoutMillis = timeoutMillis;
            this.listener = listener;

            setWeight(weight);
            setTtl(ttl);
        }

        /**
         * Copies one loaded ad into this BaseAd and finishes the request, either at once with
         * URL-only images or after downloading the ones requested.
         */
        private void populateAd(NativeAd ad) {
            setNetworkType(NetworkType.ADMOB_NATIVE);
            setLoadTime(System.currentTimeMillis());
            String imageUrl = null;
            List<NativeAd.Image> images = null;
            String iconUrl = null;
            NativeAd.Image icon = null;
            // Only content and app-install listeners are registered in requestAd, so anything that
            // is not a content ad is an app-install ad. Content ads take their icon from the logo.
            if (ad instanceof NativeContentAd) {
                NativeContentAd contentAd = (NativeContentAd) ad;
                // String.valueOf turns a null asset into the text "null" rather than leaving the
                // field null.
                setTitle(String.valueOf(contentAd.getHeadline()));
                setBody(String.valueOf(contentAd.getBody()));
                setCallToAction(String.valueOf(contentAd.getCallToAction()));
                putExtra("advertiserForAd", String.valueOf(contentAd.getAdvertiser()));
                images = contentAd.getImages();
                icon = contentAd.getLogo();
            } else {
                NativeAppInstallAd appInstall = (NativeAppInstallAd) ad;
                setTitle(String.valueOf(appInstall.getHeadline()));
                setBody(String.valueOf(appInstall.getBody()));
                setCallToAction(String.valueOf(appInstall.getCallToAction()));
                putExtra("storeForAd", String.valueOf(appInstall.getStore()));
                images = appInstall.getImages();
                icon = appInstall.getIcon();
            }
            // Only the first image in the list is used; an empty list or a null first entry or URI
            // leaves imageUrl null.
            if (images != null && images.size() > 0 && images.get(0) != null && images.get(0).getUri() != null) {
                imageUrl = images.get(0).getUri().toString();
            }

            if (icon != null && icon.getUri() != null) {
                iconUrl = icon.getUri().toString();
            }
            // With no preloading requested, both images hold only URLs, which may be null, and
            // the timeout is cleared before reporting.
            if (!loadIcon && !loadImage) {
                setIcon(new AdImage(iconUrl));
                setMainImage(new AdImage(imageUrl));
                handler.removeCallbacksAndMessages(null);
                ArrayList<BaseAd> list = new ArrayList<>();
                list.add(AdmobNativeLoader.this);
                if (listener != null) {
                    listener.onAdsLoaded(list);
                }
            } else {

                // Example: with both flags true and both URLs present, the list is [imageUrl,
                // iconUrl]. With loadIcon false it is [imageUrl], and the icon is never filled
                // afterwards, even if it has a URL.
                List<String> imageList = new ArrayList<>();
                // An asset that was not requested, or that has no URL, gets an empty image.
                if (loadImage && !TextUtils.isEmpty(imageUrl)) {
                    imageList.add(imageUrl);
                } else {
                    setMainImage(new AdImage());
                }
                if (loadIcon && !TextUtils.isEmpty(iconUrl)) {
                    imageList.add(iconUrl);
                } else {
                    setIcon(new AdImage());
                }
                if (!imageList.isEmpty()) {
                    // imageUrl and iconUrl are assigned more than once, so these final copies are
                    // made for the anonymous callback to capture.
                    final String finalImageUrl = imageUrl;
                    final String finalIconUrl = iconUrl;
                    // Both download outcomes clear the timer; if the timeout already fired,
                    // listener is null and nothing is reported.
                    ImageDownloader.download(context, imageList, new ImageDownloader.Callback() {
                        @Override
                        public void onError(NativeAdError error) {
                            handler.removeCallbacksAndMessages(null);
                            if (listener != null) {
                                listener.onError(error);
                            }
                        }

                        @Override
                        public void onImagesLoaded(ArrayList<ImageLoader.LoadedImage> result) {
                            handler.removeCallbacksAndMessages(null);

                            // A partial result still reports the ad, and any image not returned
                            // keeps the empty AdImage set above. An empty or null result fails the
                            // whole ad with IMAGE_DOWNLOAD_FAILURE.
                            if (result != null && !result.isEmpty()) {
                                int count = result.size();
                                for (int i = 0; i < count; i++) {
                                    ImageLoader.LoadedImage item = result.get(i);
                                    if (item != null) {
                                        // Downloaded items are matched back by URL. If the image
                                        // and icon share a URL, only the main image gets the
                                        // bitmap, and items matching neither are dropped.
                                        if (!TextUtils.isEmpty(finalImageUrl) && finalImageUrl.equals(item.getUrl())) {

                                            setMainImage(new AdImage(finalImageUrl, new BitmapDrawable(context.getResources(), item.getBitmap())));
                                        } else if (!TextUtils.isEmpty(finalIconUrl) && finalIconUrl.equals(item.getUrl())) {

                                            setIcon(new AdImage(finalIconUrl, new BitmapDrawable(context.getResources(), item.getBitmap())));
                                        }
                                    }
                                }

                                ArrayList<BaseAd> list = new ArrayList<>();
                                list.add(AdmobNativeLoader.this);
                                if (listener != null) {
                                    listener.onAdsLoaded(list);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(NativeAdError.IMAGE_DOWNLOAD_FAILURE);
                                }
                            }

                        }
                    });
                } else {
                    // Nothing was downloadable, so the empty images set above are replaced by
                    // URL-only ones. Example: loadImage true with no image URL and loadIcon false
                    // gives an empty list, so the flow ends here with a null primary URL and the
                    // icon URL as secondary.
                    setIcon(new AdImage(iconUrl));
                    setMainImage(new AdImage(imageUrl));
                    handler.removeCallbacksAndMessages(null);
                    ArrayList<BaseAd> list = new ArrayList<>();
                    list.add(AdmobNativeLoader.this);
                    if (listener != null) {
                        listener.onAdsLoaded(list);
                    }
                }
            }
        }

        private void startTimeout() {
            // Clearing pending messages first keeps at most one timer armed for this loader.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once this fires, timedOut makes late SDK load callbacks return early, and
                    // the nulled listener silences every other report.
                    timedOut = true;
                    if (listener != null) {
                        listener.onError(NativeAdError.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }

        @Override
        public void cancel() {
            // Acts like a timeout that reports nothing: later callbacks see timedOut or a null
            // listener.
            timedOut = true;
            listener = null;
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void bindView(AdViewHolder viewHolder) {
            try {
                if (nativeAd instanceof NativeContentAd) {
                    NativeContentAdView contentAdView = new NativeContentAdView(context);
                    contentAdView.setHeadlineView(viewHolder.titleView);
                    contentAdView.setBodyView(viewHolder.bodyView);
                    contentAdView.setCallToActionView(viewHolder.callToActionView);
                    contentAdView.setLogoView(viewHolder.mainImageView);
                    contentAdView.setImageView(viewHolder.iconView);
                    contentAdView.setNativeAd(nativeAd);
                    // Without a container, the ad view is configured but never attached.
                    if (viewHolder.container != null && viewHolder.container instanceof ViewGroup) {
                        ViewGroup group = viewHolder.container;
                        group.removeAllViews();
                        group.addView(contentAdView);
                    }
                } else {
                    NativeAppInstallAdView adView = new NativeAppInstallAdView(context);
                    adView.setHeadlineView(viewHolder.titleView);
                    adView.setBodyView(viewHolder.bodyView);
                    adView.setCallToActionView(viewHolder.callToActionView);
                    adView.setIconView(viewHolder.mainImageView);
                    adView.setImageView(viewHolder.iconView);
                    adView.setNativeAd(nativeAd);
                    if (viewHolder.container != null && viewHolder.container instanceof ViewGroup) {
                        ViewGroup group = viewHolder.container;
                        group.removeAllViews();
                        group.addView(adView);
                    }
                }

                // The tracker is made once per loader from the first holder's root view and reused
                // on later binds, even with another holder.
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(viewHolder.view);
                }
                if (viewHolder.iconView != null) {
                    impressionTracker.watch(viewHolder.iconView, this);
                } else {
                    // Without an icon view, the title view is watched instead.
                    impressionTracker.watch(viewHolder.titleView, this);
                }
            } catch (Exception e) {
                Log.e("AdmobNative", "[bindView]", e);
            }
        }

        @Override
        public void onClick(View v) {
            trackClick();
        }

        void requestAd() {

            // One AdLoader request can return either a content or an app-install ad; whichever
            // listener fires fills nativeAd and calls populateAd.
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    if (timedOut) {
                        return;
                    }
                    // A null ad is reported as NETWORK_INVALID_STATE, and the listener is dropped
                    // so no later callback reports again.
                    if (contentAd != null) {
                        nativeAd = contentAd;
                        populateAd(contentAd);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onError(NativeAdError.NETWORK_INVALID_STATE);
                            listener = null;
                        }
                    }
                }
            });

            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    if (timedOut) {
                        return;
                    }
                    // Same handling as in the content-ad listener above.
                    if (appInstallAd != null) {
                        nativeAd = appInstallAd;
                        populateAd(appInstallAd);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onError(NativeAdError.NETWORK_INVALID_STATE);
                            listener = null;
                        }
                    }
                }
            });


            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Ignored after a timeout or cancel; otherwise the timeout is cleared and the
                    // code is mapped to a NativeAdError.
                    if (timedOut) {
                        return;
                    }
                    handler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        NativeAdError error = null;
                        // Example: code 2 becomes CONNECTION_ERROR, and code 3 becomes
                        // NETWORK_NO_FILL.
                        switch (errorCode) {
                            case 0:
                                error = NativeAdError.NETWORK_INVALID_STATE;
                                break;
                            case 1:
                                error = NativeAdError.NETWORK_INVALID_REQUEST;
                                break;
                            case 2:
                                error = NativeAdError.CONNECTION_ERROR;
                                break;
                            case 3:
                                error = NativeAdError.NETWORK_NO_FILL;
                                break;
                        }
                        if (listener != null) {
                            listener.onError(error);
                            listener = null;
                        }
                    }

                }

                @Override
                public void onAdLeftApplication() {
                    // Leaving the app through the ad is recorded as a click on this BaseAd.
                    recordClick();
                }

                @Override
                public void onAdOpened() {
                }

                // Success arrives through the per-format listeners above, so this stays empty.
                @Override
                public void onAdLoaded() {
                }
            };
            // The SDK is asked for image URLs rather than downloaded drawables; populateAd reads
            // the URIs and, when asked, fetches the images itself through ImageDownloader.
            NativeAdOptions options = new NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(true)
                    .build();

            builder.withAdListener(adListener).withNativeAdOptions(options);

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new PublisherAdRequest.Builder().build());
            // The flag is reset and the timer armed only after loadAd is issued, and startTimeout
            // replaces any timer already pending.
            timedOut = false;
            startTimeout();
        }
    }
}
