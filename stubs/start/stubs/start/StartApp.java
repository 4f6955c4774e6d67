/*
 * Runs the theme list screen under Robolectric against local theme and stats servers, then
 * advances the main looper in 100 ms steps until a dialog appears or 15 s pass, and idles 1.5 s
 * more. It then prints the visible texts and draws the screen, with any showing dialog aligned to
 * its bottom, into one PNG. The servers are stopped in the finally block even when setup or
 * drawing throws.
 */
package stubs.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavik.theme.ui.ThemeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.launcher.LauncherCoreProvider;
import stubs.server.StatsServer;
import stubs.server.ThemeServer;
import unnamed.PrefsUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): starts the app as Android does under Robolectric, its host here, with
 * the stand-in servers on loopback, the launcher stand-in installed and the settings pointing the
 * app at them; waits for the screen's loads, prints its texts and writes target/start.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
    private static final long LOAD_MILLIS = 15000;
    private static final long IMAGE_MILLIS = 1500;

    @Test
    public void start() throws Exception {
        ThemeServer themeServer = ThemeServer.start();
        StatsServer statsServer = StatsServer.start();
        try {
            // The App has started; the settings point it at this machine before the screen opens.
            Context app = RuntimeEnvironment.getApplication();
            PrefsUtil.putString(app, "sp_key_theme_api_host", themeServer.getHost());
            PrefsUtil.putString(app, "sp_key_update_url", themeServer.getUpdateUrl());
            PrefsUtil.putString(app, "sp_key_stats_url", statsServer.getUrl());
            Robolectric.setupContentProvider(LauncherCoreProvider.class, LauncherCoreProvider.AUTHORITY);

            // The update dialog comes last, after the themes and the update file; the images
            // get a moment more.
            Activity activity = Robolectric.buildActivity(ThemeListActivity.class).setup().get();
            long deadline = System.currentTimeMillis() + LOAD_MILLIS;
            while (System.currentTimeMillis() < deadline && ShadowDialog.getLatestDialog() == null) {
                idle(100);
            }
            idle(IMAGE_MILLIS);

            View screen = activity.getWindow().getDecorView();
            System.out.println("== screen: " + activity.getTitle());
            printTexts(screen);
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            screen.draw(canvas);
            // The update dialog is its own window at the bottom of the screen: drawn over it there.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dialogView = dialog.getWindow().getDecorView();
                System.out.println("== dialog");
                printTexts(dialogView);
                canvas.translate(0, screen.getHeight() - dialogView.getHeight());
                dialogView.draw(canvas);
            }
            File file = new File("target/start.png");
            FileOutputStream out = new FileOutputStream(file);
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("== screenshot: " + file.getAbsolutePath());
        } finally {
            themeServer.stop();
            statsServer.stop();
        }
    }

    private static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
