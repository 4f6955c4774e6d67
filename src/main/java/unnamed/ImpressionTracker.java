/*
 * Impression detection driven by one main-thread runnable: the root's pre-draw listener and watch
 * both reschedule check at once, and check reschedules itself for the soonest remaining delay.
 * shownSince is cleared whenever a view goes off screen, finishes or is watched again, so the
 * delay must pass without interruption. release detaches the listener from the root's tree.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Counts one impression per watched view: once the view has been on screen for its trackable's
 * getImpressionDelayMillis, the trackable is finished and told. The views are checked whenever the
 * root view's tree draws, and again when a view on screen is due.
 */
public class ImpressionTracker {
    private final View root;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The watched views and their trackables; an entry leaves once its trackable is finished.
     */
    private final Map<View, AdTrackable> trackables = new HashMap<>();
    /**
     * When each watched view was first seen on screen since it was last off it.
     */
    private final Map<View, Long> shownSince = new HashMap<>();
    private final Rect visibleRect = new Rect();

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Every draw of the tree re-checks at once, so views scrolled into view are noticed
            // without polling.
            scheduleCheck(0);
            return true;
        }
    };

    public ImpressionTracker(View root) {
        this.root = root;
        root.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * A view watched again starts its time over; an already finished trackable is not counted.
     */
    public void watch(View view, AdTrackable trackable) {
        trackables.put(view, trackable);
        shownSince.remove(view);
        scheduleCheck(0);
    }

    /**
     * Stops watching every view; a later watch starts again.
     */
    public void stop() {
        trackables.clear();
        shownSince.clear();
        handler.removeCallbacks(checkTask);
    }

    /**
     * Stops and lets go of the root view's tree.
     */
    public void release() {
        stop();
        root.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    private void scheduleCheck(long delayMillis) {
        // Removing first keeps at most one pending check, whichever scheduling came last.
        handler.removeCallbacks(checkTask);
        handler.postDelayed(checkTask, delayMillis);
    }

    private void check() {
        long now = SystemClock.uptimeMillis();
        long nextDelay = -1;
        Iterator<Map.Entry<View, AdTrackable>> iterator = trackables.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<View, AdTrackable> entry = iterator.next();
            View view = entry.getKey();
            AdTrackable trackable = entry.getValue();
            if (trackable.isFinished()) {
                iterator.remove();
                shownSince.remove(view);
            } else if (!view.isShown() || !view.getGlobalVisibleRect(visibleRect)) {
                shownSince.remove(view);
            } else {
                Long since = shownSince.get(view);
                if (since == null) {
                    since = now;
                    shownSince.put(view, since);
                }
                // Example: first seen at 1000 with a 1000 ms delay, a check at 1600 gives 400 and
                // schedules the next check 400 ms later.
                long remaining = since + trackable.getImpressionDelayMillis() - now;
                if (remaining <= 0) {
                    iterator.remove();
                    shownSince.remove(view);
                    // finish comes before onViewImpression, so a trackable watched again
                    // afterwards is dropped as finished.
                    trackable.finish();
                    trackable.onViewImpression(view);
                } else if (nextDelay < 0 || remaining < nextDelay) {
                    nextDelay = remaining;
                }
            }
        }
        // With no visible unfinished view no timer is left; the next pre-draw or watch restarts
        // checking.
        if (nextDelay >= 0) {
            scheduleCheck(nextDelay);
        }
    }
}
