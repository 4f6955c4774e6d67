/*
 * Implements all three ViewPager page-change callbacks with empty bodies, so an instance or
 * subclass overrides only the ones it needs.
 */
package unnamed;

import android.support.v4.view.ViewPager;

public class PageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
