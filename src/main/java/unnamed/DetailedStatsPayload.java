/*
 * Fills a stat request's JSON body: the version code is read once at construction, the caller sets
 * statCode and timeMs, and writeTo adds all three under a fixed type.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One detailed stat: its code and a time value, with the app's version.
 */
public class DetailedStatsPayload implements BaseRequest.Payload {
    private final int mVersionCode;

    public int statCode;
    public long timeMs;

    public DetailedStatsPayload(Context context) {
        mVersionCode = PackageInfoUtils.getVersionCode(context, context.getPackageName());
    }

    @Override
    public void writeTo(JSONObject body) throws JSONException {
        body.put("type", "stat");
        body.put("versioncode", mVersionCode);
        // The keys sent are signalLevel and durationMs, not the field names.
        body.put("signalLevel", statCode);
        body.put("durationMs", timeMs);
    }
}
