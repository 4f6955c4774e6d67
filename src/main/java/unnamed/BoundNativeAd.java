package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A loaded ad paired with the binder that fills its views and supplies its main image as shown.
 */
public class BoundNativeAd extends LoadedAd {
    protected AdViewBinder binder;

    public BoundNativeAd(Context context, int adUnitId, AdObject ad, AdViewBinder binder) {
        super(context, adUnitId, ad);
        this.binder = binder;
    }

    public AdViewBinder getBinder() {
        return binder;
    }

    public void bindView(View targetView) {
        binder.bind(targetView, ad);
    }

    /**
     * The main image is replaced only while clicked is false.
     */
    public void handleClick(View targetView) {
        if (!clicked) {
            ad.setMainImage(binder.getMainImage(targetView));
        }
    }
}
