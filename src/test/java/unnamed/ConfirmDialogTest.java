/*
 * Tests two dialogs from the ConfirmDialog family, both built on a bare activity.
 * ThemeUpdateDialog must sit full-width at the bottom of the screen, and each of its buttons must
 * dismiss it, with only the left and right buttons reported to the listener. ThemeDiffusionDialog
 * must be seven eighths of the screen wide, with a 2:1 icon and no title, and its ring animation
 * must be visible while it runs and leave no trace after stopDiffusion. Native graphics mode lets
 * the layout be drawn into bitmaps and compared pixel by pixel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import stubs.start.AppRunner;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfirmDialogTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own started activity and
     * helper.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ResourceHelper res = ResourceHelper.getInstance(activity);

    @Test
    public void updateDialogSitsAtBottomAndItsButtonsReportAndDismiss() {
        // A new dialog is built for each button, because every click dismisses the dialog it was
        // made on.
        for (String button : new String[] {"btn_left", "btn_right", "btn_close"}) {
            ThemeUpdateDialog dialog = new ThemeUpdateDialog(activity, res.getDrawableId("dialog_icon"),
                    "New version", "Update now?", android.R.string.cancel, android.R.string.ok);
            // A one-element array lets the anonymous listener record the clicked id.
            final int[] clicked = {0};
            dialog.setListener(new ConfirmDialog.ButtonListener() {
                @Override
                public void onButtonClick(int buttonId) {
                    clicked[0] = buttonId;
                }
            });
            dialog.show();
            // The window attributes are read after show(), so they are the values the dialog has
            // set by then.
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            assertEquals(Gravity.BOTTOM, attributes.gravity);
            assertEquals(WindowManager.LayoutParams.MATCH_PARENT, attributes.width);
            assertEquals(res.getStyleId("dialog_translate_anim"), attributes.windowAnimations);

            dialog.findViewById(res.getViewId(button)).performClick();
            assertFalse(dialog.isShowing());
            // the close button only dismisses
            assertEquals(button.equals("btn_close") ? 0 : res.getViewId(button), clicked[0]);
        }
    }

    @Test
    public void diffusionDialogHasWideIconNoTitleAndRingsThatStartAndStop() {
        ThemeDiffusionDialog dialog = new ThemeDiffusionDialog(activity, res.getDrawableId("dialog_icon"),
                "Title", "Content", android.R.string.ok, 0);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Integer arithmetic gives the width; for example, 320 px × 7 / 8 gives 280, so the icon
        // should be 280 × 140.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 7 / 8;
        assertEquals(width, dialog.getWindow().getAttributes().width);
        assertEquals(width, dialog.iconView.getWidth());
        assertEquals(width / 2, dialog.iconView.getHeight());
        assertEquals(View.GONE, dialog.titleView.getVisibility());

        View layout = dialog.findViewById(res.getViewId("diffusion_bg_layout"));
        // The still frame is drawn before startDiffusion, so it has no rings in it.
        Bitmap still = draw(layout);
        // paused, the choreographer gives one frame per idle: the first starts the rings
        ShadowChoreographer.setPaused(true);
        dialog.startDiffusion();
        // The first 20 ms gives the frame that starts the rings, and the next 500 ms moves them
        // outwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap spreading = draw(layout);
        boolean blue = false;
        for (int y = 0; y < still.getHeight(); y++) {
            for (int x = 0; x < still.getWidth(); x++) {
                int color = spreading.getPixel(x, y);
                // A pixel counts only if it differs from the still frame and its blue part is more
                // than 40 above its red part.
                blue |= color != still.getPixel(x, y) && Color.blue(color) > Color.red(color) + 40;
            }
        }
        assertTrue(blue);
        dialog.stopDiffusion();
        // After stopDiffusion, every pixel must match the still frame again.
        assertTrue(draw(layout).sameAs(still));
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size, so the view must already be measured;
        // Bitmap.createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
