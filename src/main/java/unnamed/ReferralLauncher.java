/*
 * Opens a market listing for a fixed package with a stored referrer, and opens a web home page in
 * a browser when the market path is skipped or fails.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class ReferralLauncher {
    public static void openReferralTarget(Context context, int fromWhere) {
        boolean handled = false;

        boolean isChinaMobile = SimUtils.isChinaMobileSim(context);

        // The stored referrer is used when present. A missing or empty value falls back to the
        // same built-in default.
        String referrer = PrefsUtil.getString(context,
                "sp_key_param_chain_referrer", "100272");
        if (TextUtils.isEmpty(referrer)) {
            referrer = "100272";
        }
        // The market is only tried when SimUtils.isChinaMobileSim returns false. Otherwise handled
        // stays false and the fallback runs.
        if (!isChinaMobile) {
            handled = MarketLauncher.openMarket(context,
                    "com.lanvavik.launcher", true, referrer);
            if (handled) {
                // The stat is only reported for a successful market launch with fromWhere equal to
                // 2.
                if (fromWhere == 2) {
                    StatReporter.reportStat(context,
                            1038);
                }
            }
        }

        // Fall back to the home page when the market could not be opened.
        if (!handled) {
            String homeUrl = "http://www.app-home.example/";
            AppUtils.openUrl(context, homeUrl);
        }
    }
}
