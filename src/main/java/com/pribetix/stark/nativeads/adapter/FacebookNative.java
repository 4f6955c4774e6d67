/*
 * Turns Facebook native ad requests into BaseAd lists for the ad pipeline. loadAds checks the
 * local extras and picks a loader: a single NativeAd when ad_num is 1, or a NativeAdsManager batch
 * when it is larger. Each loader wraps every loaded NativeAd in a FacebookNativeAd carrying
 * weight, TTL and ad unit id, then hands the list to the ResponseCallback. A Handler timeout races
 * the SDK callbacks; every path nulls the listener after calling it, so the callback receives at
 * most one result. FacebookNativeAd then links the SDK ad to the shown view for clicks and
 * impressions.
 */
package com.pribetix.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdEventHub;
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

/**
 * Facebook网络广告。
 */
public class FacebookNative extends AdResponseHandler {
    /**
     * Replaced on each loadAds call; it keeps the active loader reachable while its asynchronous
     * callbacks are pending.
     */
    private AdLoader adLoader = null;

    @Override
    protected FacebookNative loadAds(Context context,
                                      ResponseCallback callback,
                                      Map<String, Object> localExtras,
                                      Map<String, String> serverExtras) {

        // A missing placement id or a non-positive ad_num reports NETWORK_INVALID_PARAMETER and
        // builds no loader.
        if (localExtras.get("fb_placement_id") == null || (Integer) localExtras.get("ad_num") <= 0) {
            callback.onError(NativeAdError.NETWORK_INVALID_PARAMETER);
            return this;
        }

        String placementId = (String) localExtras.get("fb_placement_id");
        int adNumber = (int) localExtras.get("ad_num");
        // Unboxed without checks, so these keys must be present as Long, Float and Long values.
        long timeoutMillis = (long) localExtras.get("facebook_timeout_duration");
        float weight = (float) localExtras.get("network_weight");
        long expireTime = (long) localExtras.get("key_native_expire_time");
        // ad_unit_id is optional: if it is missing or has another type, the cast or unboxing
        // throws, the exception is caught and -1 remains.
        int adUnitId = -1;
        try {
            adUnitId = (int) localExtras.get("ad_unit_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, ad_num 3 builds an AdsManagerLoader asking for 3 ads, while ad_num 1 builds
        // a SingleAdLoader. Only the single path reads the icon and image prefetch flags.
        if (adNumber > 1) {
            adLoader = new AdsManagerLoader(context, placementId, timeoutMillis, adNumber, weight, expireTime, adUnitId, callback);
        } else {
            boolean prepareIcon = (boolean) localExtras.get("ad_prepare_icon");
            boolean prepareImage = (boolean) localExtras.get("ad_prepare_image");
            adLoader = new SingleAdLoader(context, placementId, prepareIcon, prepareImage, timeoutMillis, weight, expireTime, adUnitId, callback);
        }

        // Returns at once; results or errors reach the callback later from the SDK or timeout
        // callbacks.
        adLoader.load();

        return this;
    }

    /**
     * Copies the SDK ad's text and image URLs into BaseAd fields at construction. It forwards
     * clicks and impressions back through BaseAd tracking.
     */
    public static class FacebookNativeAd extends BaseAd implements ImpressionListener {
        private int adUnitId = 0;
        private NativeAd nativeAd;

        /**
         * Created lazily on the first attach and reused for later attaches; destroy releases it.
         */
        private ImpressionTracker impressionTracker;

        /**
         * Both loaders pass the ad unit id, and it is reported with click events.
         */
        public FacebookNativeAd(NativeAd ad, int adUnitId) {
            nativeAd = ad;
            this.adUnitId = adUnitId;
            bindAd();
        }

        private void bindAd() {
            // Only clicks act here, because both loaders wrap an ad only after it has loaded. A
            // click is tracked and dispatched to AdEventHub as event 1 with the ad unit id and the
            // SDK ad.
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    trackClick();
                    AdEventHub.dispatch(1, adUnitId,
                            NetworkType.FACEBOOK_NATIVE, nativeAd);
                }
            });

            // SDK-logged impressions arrive in onLoggingImpression below.
            nativeAd.setImpressionListener(this);

            setNetworkType(NetworkType.FACEBOOK_NATIVE);
            setTitle(nativeAd.getAdTitle());
            setBody(nativeAd.getAdBody());
            setLoadTime(System.currentTimeMillis());
            // Default TTL of one hour. Loaders override it when the
            // configured expire time is positive.
            setTtl(DateUtils.HOUR_IN_MILLIS); //Facebook广告TTL：1小时

            // The cover URL feeds the main image and the icon URL the icon. An empty
            // image is set when an image is missing, so both images are always set.
            NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();

            if (adCoverImage != null) {
                setMainImage(new AdImage(adCoverImage.getUrl()));
            } else {
                setMainImage(new AdImage());
            }

            NativeAd.Image adIconImage = nativeAd.getAdIcon();

            if (adIconImage != null) {
                setIcon(new AdImage(adIconImage.getUrl()));
            } else {
                setIcon(new AdImage());
            }

            setCallToAction(nativeAd.getAdCallToAction());
            // The social context text has no BaseAd setter, so it is stored as an extra under
            // "socialContextForAd".
            putExtra("socialContextForAd", nativeAd.getAdSocialContext());

        }

        @Override
        public void destroy() {
            // The base class is released first, then the SDK ad and the tracker, each only if
            // present.
            super.destroy();

            if (nativeAd != null) {
                nativeAd.destroy();
            }

            if (impressionTracker != null) {
                impressionTracker.release();
            }
        }

        @Override
        public void onViewDetached(View view) {
            super.onViewDetached(view);

            if (nativeAd != null) {
                // Unregistering stops the SDK from tracking the old view. The tracker is only
                // stopped, not released, so the next attach can reuse it.
                nativeAd.unregisterView();
            }

            if (impressionTracker != null) {
                impressionTracker.stop();
            }
        }

        @Override
        public void onViewAttached(AdViewHolder holder) {
            super.onViewAttached(holder);

            if (nativeAd != null) {
                // The whole root view is registered with the SDK for clicks.
                nativeAd.registerViewForInteraction(holder.view);
            }

            // The tracker is bound to the root view of the first holder attached; later holders
            // reuse it.
            if (impressionTracker == null) {
                impressionTracker = new ImpressionTracker(holder.view);
            }

            // The icon view is watched first, then the title view. If a holder has neither,
            // nothing is watched and only the SDK's impression callback counts.
            if (holder.iconView != null) {
                impressionTracker.watch(holder.iconView, this);
            } else if (holder.titleView != null) {
                impressionTracker.watch(holder.titleView, this);
            }
        }

        @Override
        public void onViewImpression(View view) {
            // View-based impressions from ImpressionTracker and SDK impressions both go to the
            // same trackImpression.
            trackImpression();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            trackImpression();
        }
    }

    /**
     * loadAds calls load exactly once, right after constructing a loader.
     */
    interface AdLoader {
        void load();
    }

    static class SingleAdLoader extends AbstractAdListener implements AdLoader {
        private NativeAd nativeAd;
        private float weight;
        private Context context;

        /**
         * Created on the constructing thread, which must have a Looper; the timeout Runnable runs
         * on that thread.
         */
        private Handler timeoutHandler = new Handler();
        /**
         * This default is always overwritten by the constructor's timeout argument.
         */
        private long timeoutMillis = 15000L;
        private ResponseCallback listener;
        private boolean prepareIcon;
        private boolean prepareImage;
        private long expireTime;
        private int adUnitId;

        public SingleAdLoader(Context context,
                              String placementId,
                              boolean prepareIcon,
                              boolean prepareImage,
                              long timeout,
                              float weight,
                              long expireTime,
                              int adUnitId,
                              ResponseCallback listener) {

            this.context = context;
            this.weight = weight;
            nativeAd = new NativeAd(this.context, placementId);

            this.prepareIcon = prepareIcon;
            this.prepareImage = prepareImage;
            timeoutMillis = timeout;
            this.listener = listener;
            this.expireTime = expireTime;
            this.adUnitId = adUnitId;
        }

        private void scheduleTimeout() {
            // Clears any earlier pending timeout so only one is armed at a time.
            timeoutHandler.removeCallbacksAndMessages(null);

            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, timeoutMillis);
        }

        /**
         * Detaching both SDK listeners keeps a late load or error from reaching this loader after
         * the timeout has been reported.
         */
        private void onTimeout() {
            if (nativeAd != null) {
                nativeAd.setAdListener(null);
                nativeAd.setImpressionListener(null);
            }

            if (listener != null) {
                listener.onError(NativeAdError.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        @Override
        public void load() {
            // The listener is set before loadAd so no callback is missed; the timeout is armed
            // only after the request starts.
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
            scheduleTimeout();
        }

        @Override
        public void onAdLoaded(Ad ad) {

            // A callback for another ad object, or one whose ad is not reported loaded, ends with
            // NETWORK_INVALID_STATE.
            if (!(nativeAd.equals(ad) && nativeAd.isAdLoaded())) {
                timeoutHandler.removeCallbacksAndMessages(null);

                if (listener != null) {
                    listener.onError(NativeAdError.NETWORK_INVALID_STATE);
                    listener = null;
                }

            } else {
                final FacebookNativeAd fbAd = new FacebookNativeAd(nativeAd, adUnitId);
                final ArrayList<BaseAd> ads = new ArrayList<>();
                fbAd.setWeight(weight);
                // A positive expireTime replaces the one-hour default; for example 1800000 gives a
                // 30-minute TTL, while 0 keeps an hour.
                if(expireTime > 0)
                    fbAd.setTtl(expireTime);
                ads.add(fbAd);

                // With neither prefetch flag set, the ad is delivered at once with URL-only
                // images.
                if (prepareIcon || prepareImage) {
                    // The URLs come from the AdImage objects set in bindAd; null or empty URLs are
                    // filtered below with TextUtils.isEmpty.
                    final String iconUrl = (fbAd.getIcon() == null) ? null :
                            fbAd.getIcon().getUrl();
                    final String imageUrl = (fbAd.getMainImage() == null) ? null :
                            fbAd.getMainImage().getUrl();
                    List<String> list = new ArrayList<>();

                    // For example, prepareImage true and prepareIcon false gives a list holding
                    // only the cover URL.
                    if (prepareImage && !TextUtils.isEmpty(imageUrl)) {
                        list.add(imageUrl);
                    }

                    if (prepareIcon && !TextUtils.isEmpty(iconUrl)) {
                        list.add(iconUrl);
                    }

                    // If every requested URL is empty, nothing is downloaded and the ad is
                    // delivered right away.
                    if (!list.isEmpty()) {
                        // The timeout stays armed while downloading, so a slow download ends in
                        // NETWORK_TIMEOUT and its later callback finds the listener null.
                        ImageDownloader.download(context, list, new ImageDownloader.Callback() {
                            @Override
                            public void onError(NativeAdError error) {
                                // Any download error cancels the timeout and is passed through as
                                // the load result.
                                timeoutHandler.removeCallbacksAndMessages(null);

                                if (listener != null) {
                                    listener.onError(error);
                                    listener = null;
                                }
                            }

                            @Override
                            public void onImagesLoaded(ArrayList<ImageLoader.LoadedImage> bitmaps) {
                                timeoutHandler.removeCallbacksAndMessages(null);

                                // Any non-empty result counts as success, even if some images are
                                // missing. Each image is matched back to its asset by URL.
                                if (bitmaps == null || bitmaps.isEmpty()) {
                                    if (listener != null) {
                                        listener.onError(NativeAdError.IMAGE_DOWNLOAD_FAILURE);
                                        listener = null;
                                    }
                                } else {
                                    int size = bitmaps.size();
                                    ImageLoader.LoadedImage item;

                                    for (int i = 0; i < size; ++i) {
                                        item = bitmaps.get(i);

                                        if (item != null) {
                                            // Primary is checked first, so if the cover and icon
                                            // share a URL, only the main image gets the
                                            // drawable.
                                            if (!TextUtils.isEmpty(imageUrl) && imageUrl.equals(item.getUrl())) {
                                                // The URL-only image is replaced by one that also
                                                // holds a BitmapDrawable built with the context's
                                                // resources.
                                                fbAd.setMainImage(new AdImage(imageUrl,
                                                        new BitmapDrawable(context.getResources(), item.getBitmap())));
                                            } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(item.getUrl())) {
                                                fbAd.setIcon(new AdImage(iconUrl,
                                                        new BitmapDrawable(context.getResources(), item.getBitmap())));
                                            }
                                        }
                                    }
                                    // The list holds the same fbAd whose images were just
                                    // replaced, so the delivered ad carries the drawables.
                                    if (listener != null) {
                                        listener.onAdsLoaded(ads);
                                        listener = null;
                                    }

                                }
                            }
                        });
                    } else {
                        timeoutHandler.removeCallbacksAndMessages(null);

                        if (listener != null) {
                            listener.onAdsLoaded(ads);
                            listener = null;
                        }
                    }
                } else {
                    timeoutHandler.removeCallbacksAndMessages(null);

                    if (listener != null) {
                        listener.onAdsLoaded(ads);
                        listener = null;
                    }
                }
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            timeoutHandler.removeCallbacksAndMessages(null);
            // Null or unrecognized codes map to UNSPECIFIED, NO_FILL to NETWORK_NO_FILL and
            // INTERNAL_ERROR to NETWORK_INVALID_STATE; any other SDK error code stays UNSPECIFIED.
            NativeAdError error = NativeAdError.UNSPECIFIED;

            if (adError == null) {
                error = NativeAdError.UNSPECIFIED;
            } else if (adError.getErrorCode() == com.facebook.ads.AdError.NO_FILL.getErrorCode()) {
                error = NativeAdError.NETWORK_NO_FILL;
            } else if (adError.getErrorCode() == com.facebook.ads.AdError.INTERNAL_ERROR.getErrorCode()) {
                error = NativeAdError.NETWORK_INVALID_STATE;
            }

            if (listener != null) {
                listener.onError(error);
                listener = null;
            }
        }
    }

    /**
     * Requests up to adNumber ads in one batch. It never prefetches images, so delivered ads hold
     * URL-only images.
     */
    static class AdsManagerLoader implements AdLoader, NativeAdsManager.Listener {
        private NativeAdsManager adsManager;
        private float weight;
        private Context context;

        private Handler timeoutHandler = new Handler();
        private long timeoutMillis = 15000L;
        private ResponseCallback listener;
        private long expireTime;
        private int adUnitId;

        public AdsManagerLoader(Context context,
                                String placementId,
                                long timeout,
                                int adNumber,
                                float weight,
                                long expireTime,
                                int adUnitId,
                                ResponseCallback listener) {

            this.context = context;
            this.weight = weight;
            // The manager is given the requested count; onAdsLoaded later reads how many unique
            // ads it actually holds.
            adsManager = new NativeAdsManager(this.context, placementId, adNumber);

            timeoutMillis = timeout;
            this.listener = listener;
            this.expireTime = expireTime;
            this.adUnitId = adUnitId;
        }

        private void scheduleTimeout() {
            timeoutHandler.removeCallbacksAndMessages(null);

            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, timeoutMillis);
        }

        private void onTimeout() {
            if (adsManager != null) {
                // Auto refresh is disabled and the manager dropped, so a later onAdsLoaded does
                // nothing and a later load is skipped.
                adsManager.disableAutoRefresh();
                adsManager = null;
            }

            if (listener != null) {
                listener.onError(NativeAdError.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        @Override
        public void load() {
            // After a timeout the manager is null, so calling load again issues no request.
            if (adsManager != null) {
                adsManager.setListener(this);
                adsManager.loadAds();
                scheduleTimeout();
            }
        }

        @Override
        public void onAdError(AdError adError) {
            timeoutHandler.removeCallbacksAndMessages(null);
            // Same code mapping as SingleAdLoader, applied only while a listener is still waiting.
            NativeAdError error = NativeAdError.UNSPECIFIED;

            if (listener != null) {
                if (adError == null) {
                    error = NativeAdError.UNSPECIFIED;
                } else if (adError.getErrorCode() == com.facebook.ads.AdError.NO_FILL.getErrorCode()) {
                    error = NativeAdError.NETWORK_NO_FILL;
                } else if (adError.getErrorCode() == com.facebook.ads.AdError.INTERNAL_ERROR.getErrorCode()) {
                    error = NativeAdError.NETWORK_INVALID_STATE;
                }

                listener.onError(error);
                listener = null;
            }
        }

        @Override
        public void onAdsLoaded() {
            timeoutHandler.removeCallbacksAndMessages(null);

            if (adsManager != null) {
                NativeAdsManager adsManager = this.adsManager;
                // The loop pulls this many ads with nextNativeAd and skips null ones. For example,
                // a count of 3 with one null yields a 2-ad list.
                int size = adsManager.getUniqueNativeAdCount();

                // Zero unique ads is reported as NETWORK_NO_FILL rather than as an empty list.
                if (size > 0) {
                    ArrayList<BaseAd> list = new ArrayList<>();

                    for (int i = 0; i < size; ++i) {
                        NativeAd nativeAd = adsManager.nextNativeAd();

                        if (nativeAd != null) {
                            FacebookNativeAd fbAd = new FacebookNativeAd(nativeAd, adUnitId);
                            fbAd.setWeight(weight);
                            // Same TTL rule as the single path: only a positive expireTime
                            // overrides the one-hour default.
                            if(expireTime > 0)
                                fbAd.setTtl(expireTime);
                            list.add(fbAd);
                        }
                    }
                    if (listener != null) {
                        listener.onAdsLoaded(list);
                        listener = null;
                    }
                } else {
                    if (listener != null) {
                        listener.onError(NativeAdError.NETWORK_NO_FILL);
                        listener = null;
                    }
                }

            }
        }
    }
}
