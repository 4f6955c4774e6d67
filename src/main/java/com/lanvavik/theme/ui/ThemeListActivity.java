/*
 * Builds the theme list screen. onCreate wires the adapter and its click handler, loads the
 * wallpaper as a blurred background and starts the update checker. It then uses a pool thread to
 * fetch the first page of themes and wait for the update info. Once the info arrives, the main
 * thread refreshes the list and lets showUpdateDialog offer a newer build. A theme click and the
 * dialog's right button both go through openMarket.
 */
package com.lanvavik.theme.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfo;
import unnamed.BackgroundExecutor;
import unnamed.ConfirmDialog;
import unnamed.HttpTextClient;
import unnamed.LauncherUrls;
import unnamed.MarketLauncher;
import unnamed.PackageInfoUtils;
import unnamed.ResourceHelper;
import unnamed.ThemeListAdapter;
import unnamed.ThemeUpdateChecker;
import unnamed.ThemeUpdateDialog;
import unnamed.ThemeUpdateInfo;
import unnamed.WallpaperLoader;

/**
 * Start screen: the themes from the theme API over the blurred wallpaper, the recommendation card
 * and, when the update file names a newer version, the update dialog.
 */
public class ThemeListActivity extends Activity {
    /**
     * The number of themes asked for by loadThemes' single request.
     */
    private static final int PAGE_SIZE = 20;

    /** How long the list waits for the update check, in steps of UPDATE_POLL_MS. */
    private static final int UPDATE_POLLS = 50;
    /**
     * With 50 polls this caps the wait at 50 × 200 ms = 10 seconds.
     */
    private static final long UPDATE_POLL_MS = 200;

    private ResourceHelper resources;
    private ThemeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = ResourceHelper.getInstance(this);
        setContentView(resources.getLayoutId("activity_theme_list"));

        // Starts with no themes; loadThemes' results are added later from the pool thread.
        adapter = new ThemeListAdapter(null, this);
        adapter.setOnItemClickListener(new ThemeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The theme at the adapter's clickedPosition is the one whose market page opens,
                // in a new task with the fade animations.
                AppInfo theme = adapter.themes.get(adapter.clickedPosition);
                openMarket(ThemeListActivity.this, theme.packageName, true,
                        resources.getAnimId("window_fade_in"),
                        resources.getAnimId("window_fade_out"));
            }
        });
        ((RecyclerView) findViewById(resources.getViewId("theme_list"))).setAdapter(adapter);

        final View root = findViewById(resources.getViewId("theme_list_root"));
        final WallpaperLoader wallpaperLoader = new WallpaperLoader(this);
        wallpaperLoader.loadWallpaper(new WallpaperLoader.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                wallpaperLoader.applyBlurredBackground(root, bitmap);
            }
        });

        // The file an earlier check downloaded is read now; a due check downloads a new one.
        ThemeUpdateChecker.getInstance().loadInfoAsync(this);
        ThemeUpdateChecker.getInstance().checkForUpdate(this);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                adapter.addThemes(loadThemes());

                // The checker tells nobody when its info is parsed, so the list waits for it a
                // while, then shows the card and the update dialog.
                final ThemeUpdateChecker checker = ThemeUpdateChecker.getInstance();
                // Stops as soon as getUpdateInfo is non-null; otherwise it sleeps up to
                // UPDATE_POLLS times.
                for (int i = 0; i < UPDATE_POLLS && checker.getUpdateInfo() == null; i++) {
                    try {
                        Thread.sleep(UPDATE_POLL_MS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the task without the list refresh or the dialog.
                        return;
                    }
                }
                // When no info came within the wait, nothing further happens on the main thread.
                if (checker.getUpdateInfo() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter and the dialog are touched on the main thread, as
                            // Android views require.
                            adapter.notifyDataSetChanged();
                            showUpdateDialog(checker.getUpdateInfo());
                        }
                    });
                }
            }
        });
    }

    /**
     * The first page of themes; the answer is a JSON array of objects whose keys are AppInfo's
     * field names. Empty when the request or the answer fails.
     */
    private List<AppInfo> loadThemes() {
        List<AppInfo> themes = new ArrayList<>();
        String answer = HttpTextClient.requestText(LauncherUrls.getThemeUrl(this),
                LauncherUrls.buildRequestUrl(this, 0, PAGE_SIZE, 0, 0, 0, 0));
        try {
            JSONArray array = new JSONArray(answer);
            // An element that is not an object throws and ends the loop. Themes parsed before it
            // stay in the returned list.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AppInfo theme = new AppInfo();
                // optString and optLong give empty text and 0 for missing keys, so an object
                // lacking some keys still becomes a theme.
                theme.packageName = item.optString("packageName");
                theme.description = item.optString("description");
                theme.savePath = item.optString("savePath");
                theme.iconUrl = item.optString("iconUrl");
                theme.downloadCount = item.optLong("downloadCount");
                themes.add(theme);
            }
        } catch (Exception ignore) {
        }
        return themes;
    }

    private void showUpdateDialog(ThemeUpdateInfo info) {
        // Skipped when the activity is closing or the offered version is not above the installed
        // one. An offered 13 over an installed 12 shows the dialog; 12 over 12 does not.
        if (isFinishing() || info.version <= PackageInfoUtils.getVersionCode(this, getPackageName())) {
            return;
        }
        ThemeUpdateDialog dialog = new ThemeUpdateDialog(this, resources.getDrawableId("dialog_icon"),
                info.title, info.summary, resources.getStringId("theme_update_later"),
                resources.getStringId("theme_update_now"));
        dialog.setListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onButtonClick(int buttonId) {
                // Only the right button opens the app's own market page; any other button does
                // nothing here.
                if (buttonId == resources.getViewId("btn_right")) {
                    openMarket(ThemeListActivity.this, getPackageName(), true,
                            resources.getAnimId("window_fade_in"),
                            resources.getAnimId("window_fade_out"));
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens the package's market page and plays the two animations.
     */
    public static void openMarket(Activity activity, String packageName, boolean newTask,
                                  int enterAnim, int exitAnim) {
        MarketLauncher.openMarket(activity, packageName, newTask, null);
        // Must run right after the activity is started, so the two animations apply to that
        // transition.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
}
