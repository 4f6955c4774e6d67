/*
 * Tests LauncherUrls.buildRequestUrl by passing its output through ThemeServer.decodeRequest and
 * checking each key=value pair, in order, against KEYS. The device manufacturer and SIM operator
 * are set first, so those fields have known values. A second test checks how getDensityLevel turns
 * screen density into a level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import stubs.server.ThemeServer;
import stubs.start.AppRunner;

@RunWith(AppRunner.class)
public class LauncherUrlsTest {
    /**
     * The keys are listed in the order the query carries them and spelled exactly as it carries
     * them.
     */
    private static final String[] KEYS = {"clientid", "productid", "channelid", "campaign",
            "versioncode", "manufacturer", "model", "osverison", "networktype", "mccmnc", "lang",
            "resolution_w", "resolution_h", "dpi", "CatID", "pagecount", "pidmax", "pidmin", "orgid",
            "tver"};

    @Test
    public void buildRequestUrlCarriesTheFieldsInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The "&" in the manufacturer would split the query; the expected "TomCo" shows it is
        // removed.
        ShadowBuild.setManufacturer("Tom&Co");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimOperator("46001");

        // The server undoes the transform and finds the 19 fields plus tver.
        String[] pairs = ThemeServer.decodeRequest(
                LauncherUrls.buildRequestUrl(app, 2, 20, 3, 7, 5, 9)).split("&", -1);
        // split with a limit of -1 keeps empty values, such as campaign's, as pairs of their own.
        assertEquals(20, pairs.length);
        String[] values = new String[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            // Each pair must begin with its expected key followed by "="; the value is whatever
            // comes after the first "=".
            assertEquals(KEYS[i] + "=", pairs[i].substring(0, pairs[i].indexOf('=') + 1));
            values[i] = pairs[i].substring(pairs[i].indexOf('=') + 1);
        }
        assertEquals(DeviceIdUtils.getClientId(app, null), values[0]);
        assertEquals("100", values[1]);
        assertEquals("", values[3]);
        assertEquals("10", values[4]);
        assertEquals("TomCo", values[5]);
        assertEquals("46001", values[9]);
        assertEquals(LauncherUrls.getLocale(), values[10]);
        // The arguments (2, 20, 3, 7, 5, 9) come out as CatID=7, pagecount=2, pidmax=20, pidmin=3,
        // orgid=9 and tver=5, so the query's order differs from the order of the parameters.
        assertEquals("7", values[14]);
        assertEquals("2", values[15]);
        assertEquals("20", values[16]);
        assertEquals("3", values[17]);
        assertEquals("9", values[18]);
        assertEquals("5", values[19]);

        // tver only when positive.
        String query = ThemeServer.decodeRequest(LauncherUrls.buildRequestUrl(app, 0, 20, 0, 0, 0, 0));
        // With 0 passed where the first call passed 5, tver is left out, so only 19 pairs remain
        // and orgid is last.
        assertEquals(19, query.split("&", -1).length);
        assertEquals("orgid=0", query.substring(query.lastIndexOf('&') + 1));

        // Encoding failures give null instead of an exception.
        assertNull(LauncherUrls.encodeUrlSafely(app, null));
    }

    @Test
    public void densityLevelsHaveInclusiveUpperBounds() {
        // The bands have inclusive upper bounds: 0.75 gives level 1 but 0.76 gives 2, 1.0 is still
        // 2, 1.5 gives 3, 2.0 gives 4, and 2.625 falls above every bound, giving 5.
        float[] densities = {0.75f, 0.76f, 1f, 1.5f, 2f, 2.625f};
        int[] levels = {1, 2, 2, 3, 4, 5};
        DisplayMetrics dm = new DisplayMetrics();
        for (int i = 0; i < densities.length; i++) {
            dm.density = densities[i];
            assertEquals(levels[i], LauncherUrls.getDensityLevel(dm));
        }
    }
}
