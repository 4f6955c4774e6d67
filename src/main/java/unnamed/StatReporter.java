package unnamed;

import android.content.Context;

/**
 * 详细统计上报
 */
public class StatReporter {
    /**
     * Sends one detailed stat report asynchronously. durationMs carries the current wall-clock
     * time, not a span.
     */
    public static void reportStat(final Context appContext, int signalLevel) {
        DetailedStatsPayload payload = new DetailedStatsPayload(appContext);
        payload.signalLevel = signalLevel;
        payload.durationMs = System.currentTimeMillis();
        new ClientIdRequest(
                appContext,
                new ConfigProvider(appContext).getConfig(),
                payload).submitAsync();
    }
}
