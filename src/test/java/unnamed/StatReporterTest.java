/*
 * Sends one stat through StatReporter.reportStat to a local stats server and checks the report's
 * fields: its type, the code as signalLevel, a durationMs that is a timestamp taken during the
 * call, and the device client id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.server.StatsServer;

@RunWith(stubs.start.AppRunner.class)
public class StatReporterTest {
    @Test
    public void reportStatSendsCodeAndTime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StatsServer server = StatsServer.start();
        try {
            PrefsUtil.putString(app, "sp_key_stats_url", server.getUrl());
            long before = System.currentTimeMillis();
            // The report goes out off the test thread; the loop below polls for up to ten seconds.
            StatReporter.reportStat(app, 1012);

            long deadline = System.currentTimeMillis() + 10000;
            while (server.getReports().isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            Map<String, String> report = server.getReports().get(0);
            assertEquals("stat", report.get("type"));
            assertEquals("1012", report.get("signalLevel"));
            long time = Long.parseLong(report.get("durationMs"));
            // durationMs holds a wall-clock timestamp, so it must fall between the time taken
            // before the call and now.
            assertTrue(time >= before && time <= System.currentTimeMillis());
            // The client id sent must be the one DeviceIdUtils gives for this context with a null
            // second argument.
            assertEquals(DeviceIdUtils.getClientId(app, null), report.get("clientid"));
        } finally {
            server.stop();
        }
    }
}
