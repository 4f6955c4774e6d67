/*
 * Rotates a page about its vertical center line on one side edge, by 90° per unit of position, and
 * clears every other transform property.
 */
package unnamed;

import android.view.View;

public class RotateYTransformation extends BaseTransformation {

    public RotateYTransformation(int mode) {
        super(mode);
    }

    @Override
    public void transformPage(View view, float position, float pw, float ph) {
        // Negative positions pivot on the left edge (0), and others pivot on the right edge (pw).
        view.setPivotX(position < 0 ? 0 : pw);
        view.setPivotY(ph / 2.0f);
        // At ±1 the page is turned 90° and seen edge-on. At 0 it faces the viewer.
        view.setRotationY(-90.0f * position);
        view.setAlpha(1.0f);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setCameraDistance(getCameraDistance());
    }

}
