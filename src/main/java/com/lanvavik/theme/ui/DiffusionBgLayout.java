/*
 * Draws expanding, fading circles behind the child views. startAnimation saves the centre and ring
 * count, then starts a repeating linear animator whose frames only invalidate. dispatchDraw turns
 * the animator's current fraction into each ring's radius and alpha. A null animator is what stops
 * the rings being drawn.
 */
package com.lanvavik.theme.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * A layout that draws rings behind its children, spreading from a point in its colour and fading
 * as they reach its farthest corner.
 */
public class DiffusionBgLayout extends FrameLayout {
    private static final long DURATION = 2000;

    /**
     * Stroked, so each ring is an outline; the width is 6 dp converted to pixels.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private int ringCount;
    private int centerX;
    private int centerY;
    private ValueAnimator animator;

    public DiffusionBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Starts ringCount rings from (x, y), evenly spaced in time, each growing over DURATION and
     * then starting again.
     */
    public void startAnimation(int ringCount, int x, int y) {
        // Cancels any running animator first, so a second call replaces the rings instead of
        // running two animators at once.
        stopAnimation();
        this.ringCount = ringCount;
        centerX = x;
        centerY = y;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (animator != null) {
            // The radius at which a ring reaches the farthest corner: in a 1080 by 1920 view
            // centred at (540, 960) it is hypot(540, 960), about 1101.
            float maxRadius = (float) Math.hypot(Math.max(centerX, getWidth() - centerX),
                    Math.max(centerY, getHeight() - centerY));
            float progress = animator.getAnimatedFraction();
            paint.setColor(color);
            for (int i = 0; i < ringCount; i++) {
                // Rings are offset by 1/ringCount of a cycle: with 3 rings at progress 0.5 the
                // phases are 0.5, 0.83 and 0.17, so the spacing between rings stays even as they
                // grow.
                float phase = (progress + (float) i / ringCount) % 1f;
                // Must follow setColor, which also sets the alpha; a ring halfway out gets half
                // the colour's alpha, and one at the edge gets none.
                paint.setAlpha((int) (Color.alpha(color) * (1f - phase)));
                canvas.drawCircle(centerX, centerY, maxRadius * phase, paint);
            }
        }
        // Runs after the rings so the children draw over them.
        super.dispatchDraw(canvas);
    }
}
