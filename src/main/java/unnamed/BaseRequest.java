/*
 * The base of the stats reports. A subclass builds the JSON body, and submitAsync runs execute on
 * the shared pool. execute posts the body to the configured URL, reads resultCode and hands the
 * result to onResult.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Future;

/**
 * A report posted as JSON to the stats server named by the config; the server answers
 * {"resultCode":N}.
 */
public abstract class BaseRequest {
    /**
     * The server's answer. resultCode 1 means the server took the report; -1 means no readable
     * answer came back.
     */
    public static class Result {
        public int resultCode = -1;
    }

    /**
     * The fields a request carries besides the ones the request adds itself.
     */
    public interface Payload {
        void writeTo(JSONObject body) throws JSONException;
    }

    protected final Context mContext;
    private final PropertiesLoader mConfig;

    protected BaseRequest(Context context, PropertiesLoader config) {
        // The application context is kept, so a pending request never holds an activity.
        mContext = context.getApplicationContext();
        mConfig = config;
    }

    protected abstract JSONObject buildBody() throws JSONException;

    /**
     * Called on the worker thread with the server's answer, also when the request failed.
     */
    protected void onResult(Result result) {
    }

    /**
     * Sends the report on a background thread and then calls onResult there.
     */
    public Future<?> submitAsync() {
        return BackgroundExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                onResult(execute());
            }
        });
    }

    Result execute() {
        Result result = new Result();
        try {
            // An empty URL is used when the config has none.
            String url = mConfig.getProperty(ConfigProvider.KEY_STATS_URL, "");
            String answer = HttpTextClient.requestText(url, buildBody().toString());
            if (!TextUtils.isEmpty(answer)) {
                // An answer without resultCode, or with one that is not a number, leaves -1.
                result.resultCode = new JSONObject(answer).optInt("resultCode", -1);
            }
        } catch (JSONException ignored) {
        }
        // A JSONException from the body or the answer also ends here, with resultCode still -1.
        return result;
    }
}
