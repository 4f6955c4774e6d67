/*
 * Opens an app's store page through a market URI and reports whether any activity accepted it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class MarketLauncher {
    /**
     * Opens the package's page in a market app; false when no market app takes it.
     */
    public static boolean openMarket(Context context, String packageName, boolean newTask, String referrer) {
        String url = "market://details?id=" + packageName;
        if (!TextUtils.isEmpty(referrer)) {
            url += "&referrer=" + referrer;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            // Needed when the context is not an activity, which otherwise cannot start an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Checking resolution first turns a missing market app into false rather than an
            // exception; any other start failure also returns false.
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
