package unnamed;

import android.content.Context;

/**
 * 详细统计上报
 */
public class StatReporter {
    /**
     * Sends one detailed stat report asynchronously, with the current wall-clock time.
     */
    public static void reportStat(final Context appContext, int statCode) {
        DetailedStatsPayload payload = new DetailedStatsPayload(appContext);
        payload.statCode = statCode;
        payload.timeMs = System.currentTimeMillis();
        new ClientIdRequest(
                appContext,
                new ConfigProvider(appContext).getConfig(),
                payload).submitAsync();
    }
}
