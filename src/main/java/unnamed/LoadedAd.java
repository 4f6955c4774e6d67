/*
 * Wraps a loaded ad and records, through a listener installed at construction, whether it has been
 * shown and clicked; both flags only ever go from false to true.
 */
package unnamed;

import android.content.Context;

/**
 * A network ad loaded for an ad unit, as the loaders hand it on and AdCache keeps it. It hears
 * the ad's impression and click.
 */
public class LoadedAd {
    protected final Context context;
    protected final int adUnitId;
    protected final BaseAd ad;
    protected boolean impressed;
    protected boolean clicked;

    public LoadedAd(Context context, int adUnitId, AdObject ad) {
        this.context = context;
        this.adUnitId = adUnitId;
        // Throws ClassCastException when the AdObject is not a BaseAd.
        this.ad = (BaseAd) ad;
        ad.setEventListener(new AdObject.EventListener() {
            @Override
            public void onImpression() {
                impressed = true;
            }

            @Override
            public void onClick() {
                clicked = true;
            }
        });
    }

    public BaseAd getAd() {
        return ad;
    }
}
