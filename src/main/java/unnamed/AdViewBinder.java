/*
 * Implemented by DefaultBinder; BinderCache hands out the binder to use.
 */
package unnamed;

import android.view.View;

/**
 * Fills an ad's views and supplies the main image as they show it.
 */
public interface AdViewBinder {
    void bind(View view, AdObject ad);

    AdImage getMainImage(View view);
}
