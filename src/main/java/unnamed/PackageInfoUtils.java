/*
 * Package lookups through PackageManager, each mapping any failure, not only an uninstalled
 * package, to a fallback value.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageInfoUtils {
    /**
     * -1 when the package can't be read.
     */
    public static long getFirstInstallTime(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // firstInstallTime is in milliseconds since the epoch.
        return info != null ? info.firstInstallTime : -1;
    }

    /**
     * 0 when the package can't be read.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null ? info.versionCode : 0;
    }

    /**
     * Any lookup failure reads as not installed.
     */
    public static boolean isPackageInstalledCheck(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks for the basic info only, enough for install time and version code.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
