package unnamed;

import android.view.View;

/**
 * Fills an ad's views and supplies the tracker a click on them leaves.
 */
public interface AdViewBinder {
    void bind(View view, AdObject ad);

    ClickTracker getClickTracker(View view);
}
