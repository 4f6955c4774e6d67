package unnamed;

import android.support.v4.view.ViewPager;

/**
 * Every callback is empty, so subclasses override only the ones they need.
 */
public class PageChangeAdapter implements ViewPager.f {
    @Override
    public void a(int position) {

    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int state) {

    }
}
