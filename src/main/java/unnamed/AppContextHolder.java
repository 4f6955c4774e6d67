/*
 * Keeps a process-wide application context. init stores the first Application passed and ignores
 * later calls, and getAppContext needs init to have run first because it dereferences the stored
 * value.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context.
 */
public class AppContextHolder {
    private static final String TAG = "AppRuntime";
    private static volatile int sState = 0;
    private static Context sAppContext;

    public static final Context getAppContext() {
        return sAppContext.getApplicationContext();
    }

    public static final void init(Application application) {
        if (sAppContext == null) {
            sAppContext = application;
        }
    }
}
