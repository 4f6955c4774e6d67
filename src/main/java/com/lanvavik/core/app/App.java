/*
 * Sets up process-wide state when the application starts. attachBaseContext hands the application
 * to AppContextHolder, then onCreate registers an ActiveReporter receiver for screen-on
 * broadcasts, publishes the application context statically and stores a first-install time in
 * preferences once. onTerminate undoes the registration and clears the static context.
 */
package com.lanvavik.core.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.ActiveReporter;
import unnamed.AppContextHolder;
import unnamed.PackageInfoUtils;
import unnamed.PrefsUtil;
import unnamed.ResourceHelper;

public class App extends Application {

    /**
     * Set in onCreate and cleared in onTerminate, so getAppContext returns null before onCreate
     * and after termination.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    boolean enabled = true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so AppContextHolder is ready before any onCreate work.
        AppContextHolder.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        try {
            // Registration failures are swallowed, so startup continues without the screen-on
            // receiver.
            registerReceiver(ActiveReporter.getInstance(this), intentFilter);
        } catch (Exception ignore) {
        }
        appContext = getApplicationContext();
        // -1 marks "not stored yet"; once any value is saved, later launches skip the lookup.
        long time = PrefsUtil.getLong(this, "key_first_installed_time", -1L);

        // If PackageInfoUtils returns -1 for the package named in the "package_name" string
        // resource, the current time is stored instead.
        if (time == -1) {
            String packageName = getString(ResourceHelper.getInstance(this).getStringId("package_name"));
            time = PackageInfoUtils.getFirstInstallTime(this, packageName);
            if (time != -1) {
                PrefsUtil.putLong(this, "key_first_installed_time", time);
            } else {
                PrefsUtil.putLong(this, "key_first_installed_time", System.currentTimeMillis());
            }
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            this.unregisterReceiver(ActiveReporter.getInstance(this));
        } catch (Exception ignore) {

        }
        appContext = null;
    }

}
