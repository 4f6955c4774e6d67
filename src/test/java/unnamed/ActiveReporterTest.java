/*
 * Tests ActiveReporter, which reacts to a screen-on broadcast by waiting 30 s on its own Handler
 * and then sending the stats accumulated in StatStore to the local StatsServer, but only when the
 * last successful report is over eight hours old. The tests read the reporter's mHandler field by
 * reflection to move that handler's clock, and its mPendingTask field to wait for the background
 * send. A successful send shows as one server report, cleared stats and a new sp_key_last_active
 * time; a failed one leaves both stats and time as they were.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.lanvavik.core.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import stubs.server.StatsServer;

@RunWith(stubs.start.AppRunner.class)
public class ActiveReporterTest {
    private App app;
    private ActiveReporter reporter;
    private StatsServer server;

    /**
     * Robolectric gives each test a new App but keeps static fields, so the per-process reporter
     * would still hold an earlier test's context: start the app afresh, as a new process would.
     */
    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // The order matters: the old app is terminated, the static field is cleared, and only then
        // is onCreate run again, so getInstance below builds a reporter on this test's app.
        app.onTerminate();
        Field instance = ActiveReporter.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app.onCreate();
        reporter = ActiveReporter.getInstance(app);
        server = StatsServer.start();
        PrefsUtil.putString(app, "sp_key_stats_url", server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Screen on, then the reporter's 30 s delay passes. */
    private void screenOn() throws Exception {
        // The broadcast is only delivered once the main looper is idled; after that the reporter's
        // own looper is moved on by the 30 s delay.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // The handler's looper is read from the handler itself, so the clock that gets advanced is
        // the one that holds the delayed task.
        Handler handler = (Handler) field("mHandler");
        shadowOf(handler.getLooper()).idleFor(Duration.ofSeconds(30));
    }

    private Object field(String name) throws Exception {
        Field field = ActiveReporter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(reporter);
    }

    @Test
    public void screenOnSendsStatsAndClearsThemOnSuccess() throws Exception {
        // A stat accumulated as (3, 2) is dumped as the string "3,2", which is also the form the
        // server receives.
        StatStore.accumulateStat(app, 3, 2);
        long before = System.currentTimeMillis();
        screenOn();

        // The send runs on another thread, so the test polls in real time, for up to 10 s, until
        // the stored stats are emptied.
        long deadline = System.currentTimeMillis() + 10000;
        while (!StatStore.dumpStats(app).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, server.getReports().size());
        Map<String, String> report = server.getReports().get(0);
        assertEquals("app_stats", report.get("type"));
        assertEquals("3,2", report.get("stats"));
        assertEquals(DeviceIdUtils.getClientId(app, null), report.get("clientid"));
        assertEquals("", StatStore.dumpStats(app));
        // A successful send stores a last-active time no earlier than the moment just before
        // screen-on.
        assertTrue(PrefsUtil.getLong(app, "sp_key_last_active", 0L) >= before);
    }

    @Test
    public void reportsOnlyWhenLastSuccessIsOverEightHoursAgo() throws Exception {
        long now = System.currentTimeMillis();
        // Seven hours is under the eight-hour limit, so no task is started and mPendingTask stays
        // null.
        PrefsUtil.putLong(app, "sp_key_last_active", now - 7 * DateUtils.HOUR_IN_MILLIS);
        screenOn();
        assertNull(field("mPendingTask"));
        assertTrue(server.getReports().isEmpty());

        PrefsUtil.putLong(app, "sp_key_last_active", now - 9 * DateUtils.HOUR_IN_MILLIS);
        // At nine hours the send goes ahead; get() below waits up to 10 s for it and throws
        // TimeoutException if it has not finished.
        screenOn();
        ((Future<?>) field("mPendingTask")).get(10, TimeUnit.SECONDS);
        assertEquals(1, server.getReports().size());
    }

    @Test
    public void failedReportKeepsStatsForNextTime() throws Exception {
        StatStore.accumulateStat(app, 3, 2);
        // With the server stopped, the send fails.
        server.stop();
        screenOn();
        ((Future<?>) field("mPendingTask")).get(10, TimeUnit.SECONDS);

        assertEquals("3,2", StatStore.dumpStats(app));
        // 0L is the default passed to getLong, so the failed send never wrote a last-active time.
        assertEquals(0L, PrefsUtil.getLong(app, "sp_key_last_active", 0L));

        // A new server listens on a new port, so its URL has to be written again.
        server = StatsServer.start();
        PrefsUtil.putString(app, "sp_key_stats_url", server.getUrl());
        // Because the last-active time is still unset, the eight-hour check passes at once and the
        // kept "3,2" is sent.
        screenOn();
        ((Future<?>) field("mPendingTask")).get(10, TimeUnit.SECONDS);
        assertEquals("3,2", server.getReports().get(0).get("stats"));
    }
}
