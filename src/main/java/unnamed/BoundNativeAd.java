package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A loaded ad paired with the binder that fills its views and supplies its click tracker.
 */
public class BoundNativeAd extends LoadedAd {
    protected AdViewBinder binder;

    public BoundNativeAd(Context context, int adUnitIndex, AdObject ad, AdViewBinder binder) {
        super(context, adUnitIndex, ad);
        this.binder = binder;
    }

    public AdViewBinder getBinder() {
        return binder;
    }

    public void bindView(View targetView) {
        binder.bind(targetView, ad);
    }

    /**
     * The primary tracker is replaced only while clicked is false.
     */
    public void handleClick(View targetView) {
        if (!clicked) {
            ad.setPrimaryTracker(binder.getClickTracker(targetView));
        }
    }
}
