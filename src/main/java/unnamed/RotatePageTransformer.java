/*
 * Adapts BaseTransformation to ViewPager's two-argument callback, using a RotateYTransformation
 * built with mode 1. Pages more than one page away are reset. Pages in view are transformed with
 * their position negated and their measured size.
 */
package unnamed;

import android.view.View;

public class RotatePageTransformer extends AbstractPageTransformer {
    private BaseTransformation transformation = null;

    public RotatePageTransformer() {
        transformation = new RotateYTransformation(1);
    }

    @Override
    public void transformPage(View view, float position) {
        final float pw = view.getMeasuredWidth();
        final float ph = view.getMeasuredHeight();
        // Pages beyond ±1 are off screen, so their rotation is cleared instead of computed.
        if (!(position == 0) && Math.abs(position) > 1) {
            transformation.reset(view);
        } else {
            // The negated position turns the page about its far edge. Position 0.5 becomes -0.5,
            // giving pivot x 0 and a rotation of 45°.
            transformation.transformAndReset(view, -position, pw, ph);
        }

    }

}
