package unnamed;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for network ads, holding weight, lifetime, trackers and extras.
 */
public abstract class BaseAd extends AdObject implements AdTrackable {
    private final Map<String, Object> extras = new HashMap<>();
    public long loadTime;
    public long ttl;
    private String placementId;
    private ClickTracker primaryTracker;
    private ClickTracker secondaryTracker;
    private String landingUrl;
    private String advertiserName;
    private float weight;
    private boolean finished;
    private int retryDelayMillis = 1000;

    /**
     * Loaders compare this to request weights by exact equality, so it must carry the same float
     * value.
     */
    public final float getWeight() {
        return weight;
    }

    @Override
    public void destroy() {

    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }

    public final ClickTracker getPrimaryTracker() {
        return primaryTracker;
    }

    @Override
    public void trackImpression(View targetView) {
    }

    public final void setTtl(long ttl) {
        this.ttl = ttl;
    }

    // also treats a load time in the future as expired
    public boolean isExpired() {
        // With loadTime 1000 and ttl 500, the ad is fresh at 1500 and expired at 1501. A ttl of 0
        // expires after the first millisecond.
        long now = System.currentTimeMillis();
        return now < loadTime || (now - loadTime) > ttl;
    }

    public final void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public final String getLandingUrl() {
        return landingUrl;
    }

    @Override
    public void bindViewHolder(AdViewHolder holder) {

    }

    public final void setPrimaryTracker(ClickTracker tracker) {
        primaryTracker = tracker;
    }

    /**
     * Returns a copy, so changes to it do not reach the ad.
     */
    public final Map<String, Object> getExtras() {
        return new HashMap<>(extras);
    }

    public final void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public final void setSecondaryTracker(ClickTracker tracker) {
        secondaryTracker = tracker;
    }

    public final String getPlacementId() {
        return placementId;
    }

    @Override
    public void trackClick(View pressedView) {

    }

    public final ClickTracker getSecondaryTracker() {
        return secondaryTracker;
    }

    /**
     * Null keys fail the validator and are not stored.
     */
    public final void putExtra(String key, Object value) {
        if (Preconditions.Validator.isNotNull(key, "addExtra key is not allowed to be null")) {
            extras.put(key, value);
        }

    }

    @Override
    public final boolean isFinished() {
        return finished;
    }

    @Override
    public final void finish() {
        finished = true;
    }

    public final void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public final String getAdvertiserName() {
        return advertiserName;
    }

    /**
     * Fixed at 1000 ms. Nothing here changes it.
     */
    @Override
    public final int getRetryDelayMillis() {
        return retryDelayMillis;
    }

    /**
     * Always 0 for these ads.
     */
    @Override
    public final int getAdType() {
        return 0;
    }
}
