/*
 * Keeps binders in the order added; get ignores the ad it is given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The binders a caller gave. Every binder here fits every ad, so the latest one is used.
 */
class BinderCache {
    private final List<AdViewBinder> binders = new ArrayList<>();

    public void add(AdViewBinder binder) {
        binders.add(binder);
    }

    /**
     * Null when no binder was given.
     */
    public AdViewBinder get(BaseAd ad) {
        // After add(A) then add(B), every ad gets B.
        return binders.isEmpty() ? null : binders.get(binders.size() - 1);
    }
}
