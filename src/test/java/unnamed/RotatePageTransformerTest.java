package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.start.AppRunner;

@RunWith(AppRunner.class)
public class RotatePageTransformerTest {
    @Test
    public void turnsPagesInViewAboutYAndResetsOffscreenOnes() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        View[] pages = new View[3];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new View(context);
            pager.addView(pages[i]);
        }
        pager.setPageTransformer(new RotatePageTransformer());
        pager.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 100, 200);

        // halfway from page 1 to page 2: page 1 turns away about its right edge, page 2 in about its left
        pager.scrollTo(150, 0);
        assertEquals(-45f, pages[1].getRotationY(), 0.01f);
        assertEquals(100f, pages[1].getPivotX(), 0f);
        assertEquals(45f, pages[2].getRotationY(), 0.01f);
        assertEquals(0f, pages[2].getPivotX(), 0f);

        // back at page 0, page 2 is two widths away and is reset
        pager.scrollTo(0, 0);
        assertEquals(0f, pages[2].getRotationY(), 0f);
    }
}
