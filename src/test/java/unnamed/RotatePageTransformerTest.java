/*
 * Puts three plain views in a ViewPager with RotatePageTransformer and fake-drags it to check the
 * Y rotation and pivot given to each page. Halfway between pages 1 and 2 each page is turned 45
 * degrees, one each way, about the edge it shares with the other; a page two widths away is left
 * unrotated.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.start.AppRunner;

@RunWith(AppRunner.class)
public class RotatePageTransformerTest {
    @Test
    public void turnsPagesInViewAboutYAndResetsOffscreenOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        final View[] pages = new View[3];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new View(activity);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }
        });
        // A limit of 2 keeps all three pages attached, so page 2 is still laid out and transformed
        // when page 0 is current.
        pager.setOffscreenPageLimit(2);
        pager.setPageTransformer(false, new RotatePageTransformer());
        activity.setContentView(pager);
        // Running the main looper lets layout happen, so the pager has a real width to drag by.
        shadowOf(Looper.getMainLooper()).idle();
        int width = pager.getWidth();

        // halfway from page 1 to page 2: page 1 turns away about its right edge, page 2 in about its left
        pager.setCurrentItem(1, false);
        pager.beginFakeDrag();
        // Dragging left by half a width puts page 1 at position -0.5 and page 2 at 0.5; the
        // expected -45 and 45 mean 90 degrees per page width.
        pager.fakeDragBy(-width / 2f);
        assertEquals(-45f, pages[1].getRotationY(), 0.01f);
        assertEquals(width, pages[1].getPivotX(), 0f);
        assertEquals(45f, pages[2].getRotationY(), 0.01f);
        assertEquals(0f, pages[2].getPivotX(), 0f);

        // back at page 0, page 2 is two widths away and is reset
        pager.endFakeDrag();
        pager.setCurrentItem(0, false);
        // Page 2 now sits at position 2, outside the range that gets turned, so its rotation is
        // back to 0.
        assertEquals(0f, pages[2].getRotationY(), 0f);
    }
}
