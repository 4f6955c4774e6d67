/*
 * Holds the common state of a network ad: ranking weight, load time and time-to-live for expiry,
 * display texts and images, a string-keyed extras map and a finished flag. Subclasses override the
 * empty tracking, binding and destroy hooks, while the getters and setters for the shared fields
 * are final.
 */
package unnamed;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for network ads, holding weight, lifetime, texts, images and extras.
 */
public abstract class BaseAd extends AdObject implements AdTrackable {
    private final Map<String, Object> extras = new HashMap<>();
    public long loadTime;
    public long ttl;
    private String callToAction;
    private AdImage mainImage;
    private AdImage icon;
    private String title;
    private String body;
    /**
     * Compared by exact float equality in the loaders when ranking ads, so weights match only when
     * set to identical values.
     */
    private float weight;
    private boolean finished;
    /**
     * Returned by getImpressionDelayMillis; nothing here assigns it, so it stays 1000 ms.
     */
    private int impressionDelayMillis = 1000;

    public final float getWeight() {
        return weight;
    }

    @Override
    public void destroy() {

    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }

    public final AdImage getMainImage() {
        return mainImage;
    }

    @Override
    public void trackImpression(View targetView) {
    }

    public final void setTtl(long ttl) {
        this.ttl = ttl;
    }

    // also treats a load time in the future as expired
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // For example, with loadTime 10000 and ttl 3000, the ad is live at 13000 and expired at
        // 13001 or at any time before 10000.
        return now < loadTime || (now - loadTime) > ttl;
    }

    public final void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public void bindViewHolder(AdViewHolder holder) {

    }

    public final void setMainImage(AdImage image) {
        mainImage = image;
    }

    public final Map<String, Object> getExtras() {
        // Returns a copy, so changes to the returned map do not reach the ad; putExtra is the way
        // to add entries.
        return new HashMap<>(extras);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setIcon(AdImage icon) {
        this.icon = icon;
    }

    public final String getCallToAction() {
        return callToAction;
    }

    @Override
    public void trackClick(View pressedView) {

    }

    public final AdImage getIcon() {
        return icon;
    }

    public final void putExtra(String key, Object value) {
        // The entry is stored only when the validator accepts the key.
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

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final String getBody() {
        return body;
    }

    @Override
    public final int getImpressionDelayMillis() {
        return impressionDelayMillis;
    }

    @Override
    public final int getAdType() {
        return 0;
    }
}
