/*
 * The base class of every network ad. Adapters call trackImpression or trackClick, and these
 * forward to the package-private event listener when one is set. The view hooks are empty, so a
 * subclass overrides only the ones it needs.
 */
package unnamed;

import android.view.View;

/**
 * A network's native ad as the loaders pass it on. The view hooks do nothing unless an adapter
 * overrides them; impressions and clicks go to the LoadedAd that holds the ad.
 */
public abstract class AdObject {
    private NetworkType networkType;
    /**
     * Null until set from within the package; events raised before that are dropped.
     */
    private EventListener eventListener;

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    protected void trackImpression() {
        if (eventListener != null) {
            eventListener.onImpression();
        }
    }

    protected void trackClick() {
        if (eventListener != null) {
            eventListener.onClick();
        }
    }

    /**
     * A click the network reported; counted as any other click.
     */
    protected void recordClick() {
        trackClick();
    }

    /**
     * Runs when a binder has filled the views of the holder; the ad's own binding hooks follow.
     */
    public void onViewAttached(AdViewHolder holder) {
        // bindViewHolder runs before bindView, so an adapter that overrides both sees its holder
        // step done first.
        bindViewHolder(holder);
        bindView(holder);
    }

    public void onViewDetached(View view) {
    }

    public void bindViewHolder(AdViewHolder holder) {
    }

    public void bindView(AdViewHolder holder) {
    }

    /**
     * Runs when an ImpressionTracker has seen the watched view long enough.
     */
    public void onViewImpression(View view) {
    }

    public void onClick(View view) {
    }

    /**
     * Stops a load still running.
     */
    public void cancel() {
    }

    public void destroy() {
    }

    interface EventListener {
        void onImpression();

        void onClick();
    }
}
