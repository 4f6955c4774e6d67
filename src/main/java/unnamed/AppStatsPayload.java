/*
 * Adds the stats fields to a request body; the version code is read once, when the payload is
 * built.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The periodic report: the stats dump ("type,count|...") and the app's version.
 */
public class AppStatsPayload implements BaseRequest.Payload {
    private final int mVersionCode;
    private final String mDump;

    public AppStatsPayload(Context context, String dump) {
        mVersionCode = PackageInfoUtils.getVersionCode(context, context.getPackageName());
        mDump = dump;
    }

    @Override
    public void writeTo(JSONObject body) throws JSONException {
        // JSONObject.put replaces any existing value under the same key.
        body.put("type", "app_stats");
        body.put("versioncode", mVersionCode);
        body.put("stats", mDump);
    }
}
