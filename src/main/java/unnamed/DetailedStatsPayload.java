package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One detailed stat: its code and a time value, with the app's version.
 */
public class DetailedStatsPayload implements BaseRequest.Payload {
    private final int mVersionCode;

    public int signalLevel;
    public long durationMs;

    public DetailedStatsPayload(Context context) {
        mVersionCode = PackageInfoUtils.getVersionCode(context, context.getPackageName());
    }

    @Override
    public void writeTo(JSONObject body) throws JSONException {
        body.put("type", "stat");
        body.put("versioncode", mVersionCode);
        body.put("signalLevel", signalLevel);
        body.put("durationMs", durationMs);
    }
}
