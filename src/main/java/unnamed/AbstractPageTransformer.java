/*
 * Marker base for ViewPager page transformers; it adds no members.
 */
package unnamed;

import android.support.v4.view.ViewPager;

public abstract class AbstractPageTransformer implements ViewPager.PageTransformer {
}
