package com.google.android.gms.ads.formats;

import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAd (ad service, not rebuilt): the assets both
 * native formats share, images as URLs only. A click on a view an ad view registered reaches the
 * loader's AdListener as the ad opening and leaving the app.
 */
public abstract class NativeAd {
    private final AdListener adListener;
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final List<Image> images = new ArrayList<>();
    final Image icon;

    NativeAd(AdListener adListener, String headline, String body, String callToAction, String imageUrl,
             String iconUrl) {
        this.adListener = adListener;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        if (imageUrl != null) {
            images.add(new Image(Uri.parse(imageUrl)));
        }
        icon = iconUrl != null ? new Image(Uri.parse(iconUrl)) : null;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    void registerViews(List<View> views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdOpened();
                            adListener.onAdLeftApplication();
                        }
                    }
                });
            }
        }
    }

    public static class Image {
        private final Uri uri;

        Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
