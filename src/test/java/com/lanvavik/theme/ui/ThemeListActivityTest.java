/*
 * Robolectric tests that start ThemeListActivity against a local ThemeServer and check what a user
 * meets: the update dialog, the theme rows with the launcher card set among them, the images
 * served for both, and the market pages that taps open. They also check that themes added off the
 * UI thread reach the adapter only once the main looper runs. setUp points the app's preferences
 * at the server, clears the update checker's static instance and registers an activity that takes
 * market: links. The helpers startList, row and waitForBitmap all poll through idle(), which
 * sleeps and then drains the main looper, so background loads get time to post their results.
 */
package com.lanvavik.theme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.Collections;

import stubs.server.ThemeServer;
import stubs.start.AppRunner;
import unnamed.AppInfo;
import unnamed.PrefsUtil;
import unnamed.ResourceHelper;
import unnamed.ThemeListAdapter;
import unnamed.ThemeUpdateChecker;

/**
 * NATIVE graphics mode makes decoded and drawn bitmaps hold real pixels, which the getPixel checks
 * below depend on.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeListActivityTest {
    private Application app;
    private ResourceHelper res;
    private ThemeServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        res = ResourceHelper.getInstance(app);
        server = ThemeServer.start();
        // Both keys are written in setUp, before any test builds the activity, so the server's
        // host and update URL are already stored when it starts.
        PrefsUtil.putString(app, "sp_key_theme_api_host", server.getHost());
        PrefsUtil.putString(app, "sp_key_update_url", server.getUpdateUrl());

        // The checker is a process-wide singleton: start each test without an earlier test's info.
        Field instance = ThemeUpdateChecker.class.getDeclaredField("instance");
        // setAccessible lets the field be written whatever its declared access; the null target in
        // set() is allowed because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);

        // A market app that takes market: links, so MarketLauncher finds one.
        ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Robolectric adds CATEGORY_DEFAULT when it resolves an implicit intent from
        // startActivity, so a filter without this category would match no ACTION_VIEW market:
        // intent.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        pm.addIntentFilterForActivity(market, filter);
    }

    @After
    public void tearDown() {
        // Each setUp starts a new server, so every test must stop its own.
        server.stop();
    }

    @Test
    public void startShowsThemesCardAndUpdateDialog() throws Exception {
        // setup() runs the activity through create, start and resume; startList then keeps
        // draining the looper until the update dialog appears.
        RecyclerView list = startList(Robolectric.buildActivity(ThemeListActivity.class).setup().get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The null check comes first because getLatestDialog gives null when no dialog has been
        // shown yet.
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("New version", text(dialog.findViewById(res.getViewId("title"))));
        assertEquals("New themes and faster previews.",
                text(dialog.findViewById(res.getViewId("content"))));

        // Five themes in the data file; the card takes position 1 in place of the second.
        assertEquals(5, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("com.lanvavik.theme.ocean", text(first, "tv_title"));
        assertEquals("Deep blue waves for your home screen", text(first, "tv_desc"));
        // The download count arrives shortened with a one-decimal K suffix; row 3's "2.4M" below
        // shows the M suffix for larger counts.
        assertEquals("15.3K", text(first, "tv_download_num"));
        View card = row(list, 1);
        assertEquals("Home Launcher", text(card, "textview_title"));
        assertEquals("The home screen these themes are made for.", text(card, "textview_summary"));
        assertEquals("Install", text(card, "button_install"));

        // The served images arrive: the thumbnail as is, the icon cut round.
        Bitmap thumb = waitForBitmap((ImageView) first.findViewById(res.getViewId("iv_theme")));
        // The centre pixel must match the served image's colour exactly, which shows the thumbnail
        // is shown unaltered.
        assertEquals(0xFF1E88E5, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
        Bitmap icon = waitForBitmap((ImageView) first.findViewById(res.getViewId("iv_icon")));
        assertEquals(0xFF125189, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        // ">>> 24" keeps only the alpha byte; an alpha of zero at the corner shows the round cut
        // left that corner transparent, while the centre keeps its colour.
        assertEquals(0, icon.getPixel(0, 0) >>> 24);
        Bitmap banner = waitForBitmap((ImageView) card.findViewById(res.getViewId("imageView_banner")));
        // The banner is sampled near its top edge at y = 10, not at its centre.
        assertEquals(0xFF00897B, banner.getPixel(banner.getWidth() / 2, 10));

        // The item count stays at 5, so position 3 still holds the data file's fourth theme.
        View fourth = row(list, 3);
        assertEquals("com.lanvavik.theme.berry", text(fourth, "tv_title"));
        assertEquals("2.4M", text(fourth, "tv_download_num"));
    }

    @Test
    public void tapsOpenTheMarketPages() throws Exception {
        // The activity is kept in a variable because its ShadowActivity records each intent that a
        // click starts.
        Activity activity = Robolectric.buildActivity(ThemeListActivity.class).setup().get();
        RecyclerView list = startList(activity);
        ShadowActivity shadow = shadowOf(activity);

        // getNextStartedActivity removes the intent it returns, so each assertMarket below sees
        // only the intent from the click just made.
        row(list, 3).findViewById(res.getViewId("rl_root")).performClick();
        assertMarket(shadow.getNextStartedActivity(), "com.lanvavik.theme.berry");
        // A market tap also sets the fade-in and fade-out window transitions.
        assertEquals(res.getAnimId("window_fade_in"), shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(res.getAnimId("window_fade_out"), shadow.getPendingTransitionExitAnimationResourceId());

        View card = row(list, 1);
        // The card's content area and its install button both open the launcher's market page.
        card.findViewById(res.getViewId("ad_content")).performClick();
        assertMarket(shadow.getNextStartedActivity(), "com.lanvavik.launcher");
        card.findViewById(res.getViewId("button_install")).performClick();
        assertMarket(shadow.getNextStartedActivity(), "com.lanvavik.launcher");

        // The dialog's update button opens the app's own page.
        ShadowDialog.getLatestDialog().findViewById(res.getViewId("btn_right")).performClick();
        // The expected package is the app's own, read from the application at run time.
        assertMarket(shadow.getNextStartedActivity(), app.getPackageName());
    }

    @Test
    public void themesLoadedOffTheUiThreadJoinTheListOnIt() throws Exception {
        // The adapter gets a null first argument and a bare Activity, so only addThemes and
        // getItemCount are in play here.
        final ThemeListAdapter adapter = new ThemeListAdapter(null,
                Robolectric.buildActivity(Activity.class).setup().get());
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                adapter.addThemes(Collections.singletonList(new AppInfo()));
            }
        });
        loader.start();
        // join makes sure addThemes has returned before the count is checked.
        loader.join();
        // The count is still 0 after addThemes returns, so the add is posted to the main looper
        // rather than applied on the loader thread.
        assertEquals(0, adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getItemCount());
    }

    /**
     * The theme list once the update dialog shows; the dialog comes with the card, once the update
     * file is parsed.
     */
    private RecyclerView startList(Activity activity) throws InterruptedException {
        // The test waits at most 20 s; after that the list is returned anyway, and the dialog
        // assertions in the caller fail.
        long deadline = System.currentTimeMillis() + 20000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            idle();
        }
        return (RecyclerView) activity.findViewById(res.getViewId("theme_list"));
    }

    /**
     * The row at a position, scrolled into view as a user would.
     */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        // scrollToPosition only asks for a layout; idle() runs it, and without that
        // findViewHolderForAdapterPosition returns null and the itemView access throws.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertMarket(Intent intent, String packageName) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + packageName, intent.getDataString());
    }

    private static void idle() throws InterruptedException {
        // The sleep gives worker threads time to post their results; idle() then runs only the
        // tasks already queued on the main looper.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap waitForBitmap(ImageView view) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // The loop waits until the view holds a BitmapDrawable; if that never happens within 10 s,
        // the cast below throws and the test fails.
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
            idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private String text(View row, String name) {
        return text(row.findViewById(res.getViewId(name)));
    }

    private static String text(View view) {
        // The cast throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
