/*
 * A Drawable that fades endDrawable in over startDrawable. startTransition sets a frame budget,
 * and each draw call then advances one frame and invalidates itself until the budget is used up.
 * After that, only endDrawable is drawn at full alpha. Bounds are forwarded to both drawables, and
 * sizes are reported from endDrawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CrossfadeDrawable extends Drawable {
    private int totalFrames;
    private int currentFrame;

    /**
     * The default of 2 means that before startTransition, only endDrawable is drawn.
     */
    private int state = 2;  // 0: start, 1: transiting, 2: ended

    private Drawable startDrawable;
    private Drawable endDrawable;

    public CrossfadeDrawable(Drawable startDrawable, Drawable endDrawable) {
        this.startDrawable = startDrawable;
        this.endDrawable = endDrawable;
    }

    public void startTransition(long duration) {
        // one frame at about 60 fps
        totalFrames = (int) (duration / 16.66667F);
        currentFrame = 0;
        state = 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // alpha starts at 0, so the first frame after startTransition (state 0) shows endDrawable
        // fully transparent over startDrawable.
        int alpha = 0;
        boolean drawEndOnly = true;
        switch (state) {
            case 0:
                drawEndOnly = false;
                state = 1;
                break;
            case 1:
                if (currentFrame < totalFrames) {
                    // The alpha for the frame is the fraction of frames done times 255: frame 12
                    // of 24 gives 127. A budget of 0 frames (durations under about 17 ms) skips
                    // straight to the end state.
                    alpha = (int) (((float) (currentFrame++) / totalFrames) * 255);
                    drawEndOnly = false;
                } else {
                    // The crossfade has finished. drawEndOnly stays true, so no further
                    // invalidation is requested and the animation loop stops.
                    state = 2;
                    alpha = 255;
                }
                break;
            default:
                alpha = 255;
                break;
        }
        if (drawEndOnly) {
            endDrawable.setAlpha(255);
            endDrawable.draw(canvas);
        } else {
            startDrawable.draw(canvas);
            endDrawable.setAlpha(alpha);
            endDrawable.draw(canvas);
            if (!drawEndOnly)
                invalidateSelf();
        }
    }

    /**
     * All size queries report endDrawable, the image left showing after the fade.
     */
    @Override
    public int getIntrinsicHeight() {
        return endDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return endDrawable.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return endDrawable.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return endDrawable.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        startDrawable.setBounds(bounds);
        endDrawable.setBounds(bounds);
    }

    /**
     * External alpha and color filters are ignored; only draw sets endDrawable's alpha.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
}
