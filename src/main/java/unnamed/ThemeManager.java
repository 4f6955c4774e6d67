/*
 * Static facade over the remote theme service, reached through IThemeExternal after a lazy lookup.
 * Every public method fetches the service, makes one call and swallows any exception. When the
 * service is absent or a call throws, queryThemeId returns 0, isCurrentThemeSelf false,
 * getServiceVersion -1 and isReady true, while applyTheme and removeTheme do nothing.
 */
package unnamed;

import android.os.IBinder;

public class ThemeManager {

    /**
     * Cached after the first successful lookup, and only read or written inside the synchronized
     * getService.
     */
    private static IThemeExternal service;

    public static int queryThemeId() {
        final IThemeExternal themeService = getService();
        if (themeService != null) {
            try {
                // Asks about a target built from this app's own package name and sent as JSON.
                return themeService.queryTheme(ThemeTarget.ofPackage(
                        AppContextHolder.getAppContext().getPackageName()).toJson());
            } catch (Exception e) {
                // ignore
            }
        }

        return 0;
    }

    private synchronized static IThemeExternal getService() {
        // While no binder has been found, each call repeats the lookup; once one is found, the
        // same interface is returned without being checked again.
        if (service == null) {
            IBinder binder = ServiceManagerHelper.getService("theme_mgr_ext", true);
            if (binder != null) {
                service = IThemeExternal.Stub.asInterface(binder);
            }
        }
        return service;
    }

    public static void applyTheme(ThemeTarget target) {
        final IThemeExternal themeService = getService();
        if (themeService != null) {
            try {
                themeService.applyTheme(target.toJson());
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static boolean isCurrentThemeSelf() {
        final IThemeExternal themeService = getService();
        if (themeService != null) {
            try {
                final ThemeTarget themeTarget = ThemeTarget.fromJson(themeService.getCurrentThemeData());
                // True only for a package-type target (type 0) that names this app's package; a
                // null or unparsable reply gives false.
                if (themeTarget != null && themeTarget.getType() == 0 &&
                        AppContextHolder.getAppContext().getPackageName().equals(
                                themeTarget.getPackageName())) {
                    return true;
                }
            } catch (Exception e) {
                // ignore
            }
        }

        return false;
    }

    public static int getServiceVersion() {
        final IThemeExternal themeService = getService();
        if (themeService != null) {
            try {
                return themeService.getVersion();
            } catch (Exception e) {
                // ignore
            }
        }

        return -1;
    }

    public static void removeTheme(ThemeTarget target) {
        final IThemeExternal themeService = getService();
        if (themeService != null) {
            try {
                themeService.removeTheme(target.toJson());
            } catch (Exception e) {
                // ignore
            }
        }
    }

    // 服务不可用或出错时视为就绪
    public static boolean isReady() {
        final IThemeExternal themeService = getService();
        if (themeService != null) {
            try {
                // Only a reply of 1 means ready; 0 or any other value gives false.
                return themeService.getReadyState() == 1;
            } catch (Exception e) {
                // ignore
            }
        }

        return true;
    }
}
