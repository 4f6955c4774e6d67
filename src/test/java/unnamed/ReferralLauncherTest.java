/*
 * Drives ReferralLauncher.openReferralTarget and checks which VIEW intent it starts. With a market
 * app installed, target 2 opens the launcher's market details page with the stored referrer and
 * sends a stats report to a local server. Target 1 falls back to a web home page when no market
 * app is installed, and also when one is but the SIM operator is 46000.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.server.StatsServer;

@RunWith(stubs.start.AppRunner.class)
public class ReferralLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a fake activity that answers ACTION_VIEW intents with the market scheme in the
     * default category, so a market intent resolves.
     */
    private void installMarket() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
        pm.addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        pm.addIntentFilterForActivity(market, filter);
    }

    @Test
    public void opensLauncherMarketPageWithReferrerAndReportsIt() throws Exception {
        installMarket();
        // This stored value must come out as the referrer query parameter of the market URL.
        PrefsUtil.putString(app, "sp_key_param_chain_referrer", "100300");
        StatsServer server = StatsServer.start();
        try {
            // Points the reporter at the local server so the report can be read back.
            PrefsUtil.putString(app, "sp_key_stats_url", server.getUrl());
            ReferralLauncher.openReferralTarget(app, 2);

            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("market://details?id=com.lanvavik.launcher&referrer=100300",
                    started.getDataString());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            // The report is sent off the test thread, so poll for up to ten seconds before reading
            // it.
            long deadline = System.currentTimeMillis() + 10000;
            while (server.getReports().isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertEquals("1038", server.getReports().get(0).get("signalLevel"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void opensHomePageWithoutMarketOrOnChinaMobile() throws Exception {
        // No market activity is installed yet, so target 1 must open the web home page.
        ReferralLauncher.openReferralTarget(app, 1);
        assertEquals("http://www.app-home.example/",
                shadowOf(app).getNextStartedActivity().getDataString());

        installMarket();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Even with the market now installed, this SIM operator code must still give the web page.
        shadowOf(tm).setSimOperator("46000");
        ReferralLauncher.openReferralTarget(app, 1);
        assertEquals("http://www.app-home.example/",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
