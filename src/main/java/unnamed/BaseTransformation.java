/*
 * Holds the camera-distance and reset logic shared by 3D page transformations. A subclass
 * implements transformPage, and callers go through transformAndReset or reset. transformAndReset
 * applies the subclass transform and raises needsReset. The next reset puts every transform
 * property back to identity and applies a camera distance only when that flag is set. Two
 * screen-derived distances come from the system display metrics: one for transforms and one for
 * resets.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;

public abstract class BaseTransformation {
    /**
     * Grows exponentially with density: a 1080 px wide screen at density 3 gives 1080 × 2³ = 8640.
     */
    private static final float defaultCameraDistance = (float) (Resources.getSystem()
            .getDisplayMetrics().widthPixels * Math.pow(2, Resources.getSystem()
            .getDisplayMetrics().density));

    /**
     * Grows linearly with density: the same 1080 px, density-3 screen gives 1080 × 3 = 3240.
     */
    private static final float fallbackCameraDistance = Resources.getSystem()
            .getDisplayMetrics().widthPixels
            * Resources.getSystem()
            .getDisplayMetrics().density;

    private int mode = -1;

    /**
     * -1 means unset; reset then applies fallbackCameraDistance.
     */
    protected float cameraDistanceOverride = -1;

    /**
     * -1 means unset; getCameraDistance then returns defaultCameraDistance.
     */
    protected float cameraDistance = -1;

    /**
     * Starts true, so the first reset sets a camera distance even if no transform has run yet.
     */
    private boolean needsReset = true;

    public BaseTransformation(int mode) {
        this.mode = mode;
    }

    protected float getCameraDistance() {
        if (cameraDistance != -1f) {
            return cameraDistance;
        } else {
            return defaultCameraDistance;
        }
    }

    /**
     * Returns the view to identity: alpha 1, scale 1, and zero translation, rotation and pivot.
     */
    public void reset(View view) {
        view.setAlpha(1.0f);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setPivotX(0.0f);
        view.setPivotY(0.0f);
        view.setRotation(0.0f);
        view.setRotationX(0.0f);
        view.setRotationY(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        // The camera distance is applied once after each transform, not on every off-screen reset.
        if (needsReset) {
            needsReset = false;
            // Camera distance is only set on API 16 and above.
            if (Build.VERSION.SDK_INT > 15) {
                if (cameraDistanceOverride != -1f) {
                    view.setCameraDistance(cameraDistanceOverride);
                } else {
                    view.setCameraDistance(fallbackCameraDistance);
                }
            }
        }
    }

    public abstract void transformPage(View view, float position, float pw, float ph);

    /**
     * Re-arms needsReset, so the next reset of this view sets the camera distance again.
     */
    public void transformAndReset(View view, float position, float pw, float ph) {
        transformPage(view, position, pw, ph);
        needsReset = true;
    }
}
