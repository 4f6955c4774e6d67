package android.support.v4.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for the support library's ViewPager, with its page-change listener under the shortened
 * name f: pages side by side, one pager width apart, each handed to the page transformer at its
 * offset from the scroll position whenever the pager lays out or scrolls.
 */
public class ViewPager extends ViewGroup {
    private PageTransformer pageTransformer;

    public ViewPager(Context context) {
        super(context);
    }

    public void setPageTransformer(PageTransformer transformer) {
        pageTransformer = transformer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pageWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int pageHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(pageWidth, pageHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        transformPages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        transformPages();
    }

    /**
     * Position 0 is the page in view, -1 the page one width to its left, 1 the one to its right.
     */
    private void transformPages() {
        if (pageTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            pageTransformer.transformPage(page, (float) (page.getLeft() - getScrollX()) / getWidth());
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    /**
     * Page-change listener: a page selected, a scroll in progress, the scroll state changed.
     */
    public interface f {
        void a(int position);

        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int state);
    }
}
