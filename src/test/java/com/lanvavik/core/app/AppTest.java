/*
 * Robolectric test of App startup: it checks the screen-on receiver and app context after launch,
 * and that the first install time is stored from PackageManager once, kept across restarts, and
 * replaced by the current time when the package cannot be read.
 */
package com.lanvavik.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.PrefsUtil;

@RunWith(stubs.start.AppRunner.class)
public class AppTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    /** Starts the app again on fresh preferences, or on the ones kept when keepPrefs. */
    private void restart(boolean keepPrefs) {
        if (!keepPrefs) {
            // Clearing the default preferences makes the next start behave like a first start.
            app.getSharedPreferences("default", 0).edit().clear().commit();
        }
        // onTerminate then onCreate re-runs App's startup in the same process.
        app.onTerminate();
        app.onCreate();
    }

    @Test
    public void startRegistersScreenOnAndStoresFirstInstallTimeOnce() {
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
        assertEquals(app, App.getAppContext());

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = pm.getInternalMutablePackageInfo(app.getPackageName());
        info.firstInstallTime = 1234L;
        restart(false);
        assertEquals(1234L, PrefsUtil.getLong(app, "key_first_installed_time", -1L));
        // A changed install time with kept preferences must not overwrite the stored value.
        info.firstInstallTime = 5678L;
        restart(true);
        assertEquals(1234L, PrefsUtil.getLong(app, "key_first_installed_time", -1L));

        // The package can't be read: the current time goes in.
        pm.removePackage(app.getPackageName());
        long before = System.currentTimeMillis();
        // Fresh preferences are needed here, or the value stored earlier would be kept.
        restart(false);
        long stored = PrefsUtil.getLong(app, "key_first_installed_time", -1L);
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
    }
}
