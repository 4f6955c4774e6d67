package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Facebook Audience Network SDK's NativeAd (ad service, not rebuilt): answers each
 * load, later on the main looper, with the ad or error code a run has told it for the placement
 * id, and with NO_FILL otherwise. A click on a view registered for interaction reaches the
 * AdListener. It logs no impressions of its own.
 */
public class NativeAd implements Ad {
    /**
     * Per placement id: a String[] {title, body, call to action, social context, cover image URL,
     * icon URL}, or an AdError.
     */
    private static final Map<String, Object> SERVED = new HashMap<>();

    private final String placementId;
    private AdListener adListener;
    private boolean loaded;
    private String title;
    private String body;
    private String callToAction;
    private String socialContext;
    private Image coverImage;
    private Image icon;
    private final List<View> registeredViews = new ArrayList<>();

    /**
     * The context is ignored in this stub; the SDK uses it to load and render the ad.
     */
    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Every later load of the placement gets an ad with these fields; the URLs may be null.
     */
    public static void serveAd(String placementId, String title, String body, String callToAction,
                               String socialContext, String coverUrl, String iconUrl) {
        SERVED.put(placementId, new String[]{title, body, callToAction, socialContext, coverUrl, iconUrl});
    }

    /**
     * Every later load of the placement fails with this code (AdError.NO_FILL 1001,
     * AdError.INTERNAL_ERROR 2001).
     */
    public static void serveError(String placementId, int errorCode) {
        SERVED.put(placementId, new AdError(errorCode));
    }

    static Object served(String placementId) {
        return SERVED.get(placementId);
    }

    void fill(String[] fields) {
        title = fields[0];
        body = fields[1];
        callToAction = fields[2];
        socialContext = fields[3];
        coverImage = fields[4] != null ? new Image(fields[4]) : null;
        icon = fields[5] != null ? new Image(fields[5]) : null;
        loaded = true;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * The stand-in logs no impressions, so the listener is not kept.
     */
    public void setImpressionListener(ImpressionListener listener) {
    }

    /**
     * The answer goes to the AdListener set when it arrives.
     */
    public void loadAd() {
        // The answer is taken from SERVED when loadAd is called, with no network request. The SDK
        // instead fetches the ad from the Audience Network servers.
        final Object served = SERVED.get(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (served instanceof String[]) {
                    fill((String[]) served);
                    if (adListener != null) {
                        adListener.onAdLoaded(NativeAd.this);
                    }
                } else if (adListener != null) {
                    adListener.onError(NativeAd.this, served != null ? (AdError) served : AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public Image getAdCoverImage() {
        return coverImage;
    }

    public Image getAdIcon() {
        return icon;
    }

    /**
     * Registers the view and every view inside it, replacing an earlier registration.
     */
    public void registerViewForInteraction(View view) {
        unregisterView();
        register(view);
    }

    private void register(View view) {
        registeredViews.add(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                register(group.getChildAt(i));
            }
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        adListener = null;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
