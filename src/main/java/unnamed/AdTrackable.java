/*
 * Lets an ImpressionTracker work with any ad type through the delay, the finished flag and the
 * tracking calls declared here.
 */
package unnamed;

import android.view.View;

/**
 * An ad whose impression an ImpressionTracker counts once its view has been shown for
 * getImpressionDelayMillis; finish marks the impression as counted. trackImpression, trackClick and
 * getAdType are left to the ad; BaseAd's do nothing.
 */
public interface AdTrackable {
    int getImpressionDelayMillis();

    boolean isFinished();

    void finish();

    void onViewImpression(View view);

    void trackImpression(View view);

    void trackClick(View view);

    int getAdType();
}
