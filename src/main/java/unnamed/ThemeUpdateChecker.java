/*
 * Downloads a JSON update description at most once a day, keeps it as a file in the app's files
 * directory, and parses it into a ThemeUpdateInfo read through one shared instance. checkForUpdate
 * checks the last successful check time and the network. On a BackgroundExecutor thread it then
 * downloads the file and, on success, records the time and calls loadInfoAsync. loadInfoAsync
 * parses the stored file on another background task. The finished object replaces info in a single
 * volatile write, so the getters see either the old or the new object. loadInfoAsync can also be
 * called directly to parse a file left by an earlier download.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.File;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题更新检测，单实例类.
 */
public class ThemeUpdateChecker {
    private static ThemeUpdateChecker instance;
    /**
     * Set under the object lock in loadInfoAsync, and cleared by the background task once parsing
     * ends.
     */
    private volatile boolean updating = false;
    /**
     * Stops a second download from being scheduled while one is pending. It is cleared when the
     * task finishes, whatever the result.
     */
    private boolean checkScheduled = false;
    /**
     * Null until a parse succeeds. A failed later parse leaves the previous value in place.
     */
    private volatile ThemeUpdateInfo info;

    private ThemeUpdateChecker() {
    }

    /**
     * The fast path skips the lock once the instance exists. Creation is checked again under the
     * class lock, so only one instance is created.
     */
    public static ThemeUpdateChecker getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (ThemeUpdateChecker.class) {
            if (instance == null) {
                instance = new ThemeUpdateChecker();
            }
        }

        return instance;
    }

    /**
     * Returns true only for a 2xx response whose body was copied. Any exception, or a missing
     * status line, gives false and leaves the file as it was.
     */
    private boolean downloadUpdate(Context context) {
        TimeoutHttpClient httpClient = new TimeoutHttpClient();
        // Passes 5000 and 30000 (milliseconds) to TimeoutHttpClient.setTimeouts.
        httpClient.setTimeouts(5000, 30000);

        // The stored URL is used when present. Otherwise the built-in URL is used.
        HttpGet request = new HttpGet(PrefsUtil.getString(context, "sp_key_update_url",
                "http://static.theme-updates.example/t_update.dat"));
        httpClient.prepareRequest(request);
        boolean result = false;
        try {
            HttpResponse httpResponse = httpClient.execute(request);
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine != null) {
                int statusCode = statusLine.getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    // This is the same file name that parseUpdateFile reads.
                    File targetFile = new File(context.getFilesDir(), "t_update.dat");
                    StreamUtils.copyToFile(httpResponse.getEntity().getContent(), targetFile);
                    result = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }
        return result;
    }

    /**
     * "version", "forceVersion" and the "text" array are required. If one is missing, the outer
     * catch drops the whole parse and info keeps its old value. The "a" and "r" blocks have their
     * own catches, so a fault there only leaves flags or recommendation null.
     */
    private void parseUpdateFile(Context context) {
        try {
            File updateFile = new File(context.getFilesDir(), "t_update.dat");
            if (updateFile != null && updateFile.exists()) {
                String updateText = StreamUtils.readText(updateFile);
                if (!TextUtils.isEmpty(updateText)) {
                    // Filled locally and published at the end, so readers never see half of it.
                    ThemeUpdateInfo info = new ThemeUpdateInfo();
                    JSONObject jsonObject = new JSONObject(updateText);
                    info.version = jsonObject.getInt("version");
                    info.forceVersion = jsonObject.getInt("forceVersion");
                    // The device language is compared in lower case with each entry's "lang".
                    String language = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
                    String enTitle = null;
                    String enSummary = null;
                    JSONArray jsonArray = jsonObject.getJSONArray("text");
                    if (jsonArray != null) {
                        int count = jsonArray.length();
                        for (int k = 0; k < count; k++) {
                            JSONObject itemJo = jsonArray.getJSONObject(k);
                            String theLang = itemJo.getString("lang").toLowerCase(Locale.US);
                            // The English entry is remembered while scanning, as the fallback.
                            if (theLang.equals("en")) {
                                enTitle = itemJo.getString("title");
                                enSummary = itemJo.getString("summary");
                            }
                            // The first entry matching the device language wins, and the scan
                            // stops. With language "fr" and entries [en, fr], the French text is
                            // used.
                            if (theLang.equals(language)) {
                                info.title = itemJo.getString("title");
                                info.summary = itemJo.getString("summary");
                                break;
                            }
                        }
                        // With no match, the English text is used. If there is no English entry
                        // either, the title and summary stay null.
                        if (info.title == null || info.summary == null) {
                            info.title = enTitle;
                            info.summary = enSummary;
                        }
                    }

                    try {
                        if (jsonObject.has("a")) {
                            JSONObject flagJo = (JSONObject) jsonObject.get("a");
                            EntranceFlags flags = new EntranceFlags();
                            flags.showBanner = flagJo.getInt("banner") == 1;
                            flags.showBackHome = flagJo.getInt("back_home") == 1;
                            flags.showAppExit = flagJo.getInt("app_exit") == 1;
                            flags.showAppEnter = flagJo.getInt("app_enter") == 1;
                            info.flags = flags;
                        }
                    } catch (Exception ignore) {
                    }

                    try {
                        if (jsonObject.has("r")) {
                            JSONObject appJo = (JSONObject) jsonObject.get("r");
                            RecommendedApp app = new RecommendedApp();
                            app.packageName = appJo.getString("pkg");
                            // The recommendation is only stored when
                            // PackageInfoUtils.isPackageInstalledCheck returns false. Otherwise
                            // recommendation stays null.
                            if (!PackageInfoUtils.isPackageInstalledCheck(context, app.packageName)) {
                                app.title = appJo.getString("title");
                                app.summary = appJo.getString("summary");
                                app.iconUrl = appJo.getString("icon");
                                app.bannerUrl = appJo.getString("banner");
                                app.url = appJo.getString("url");
                                app.buttonText = appJo.getString("btn");
                                info.recommendation = app;
                            }
                        }
                    } catch (Exception ignore) {
                    }
                    // Fields are filled on a local object and published last, so readers never see
                    // a partly filled object.
                    this.info = info;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null before the first successful parse, or when the file had no "a" object.
     */
    public EntranceFlags getFlags() {
        return info != null ? info.flags : null;
    }

    public RecommendedApp getRecommendation() {
        return info != null ? info.recommendation : null;
    }

    public ThemeUpdateInfo getUpdateInfo() {
        return info;
    }

    /**
     * synchronized with the updating flag, so concurrent calls start at most one parse at a time.
     * Later calls return without queuing.
     */
    public synchronized void loadInfoAsync(final Context context) {
        if (updating) {
            return;
        }
        updating = true;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                parseUpdateFile(context);
                updating = false;
            }
        });
    }

    public void checkForUpdate(final Context context) {
        long lastCheckTime = PrefsUtil.getLong(context,
                "sp_key_last_check_update_time", 0L);
        // Before any check, lastCheckTime is 0, so timeDiff is large and a check runs. A check 2
        // hours ago is skipped. A negative difference also runs a check.
        long timeDiff = System.currentTimeMillis() - lastCheckTime;
        // at most once a day, unless the clock went backwards
        if ((timeDiff <= 0 || timeDiff >= DateUtils.DAY_IN_MILLIS)
                && NetworkUtils.isNetworkAvailable(context) && !checkScheduled) {
            checkScheduled = true;
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The time is recorded only after a successful download, so a failed attempt
                    // is retried on the next call, not a day later.
                    if (downloadUpdate(context)) {
                        PrefsUtil.putLong(context,
                                "sp_key_last_check_update_time", System.currentTimeMillis());
                        loadInfoAsync(context);
                    }
                    // Cleared whatever the result, so a later call can schedule again.
                    checkScheduled = false;
                }
            });
        }
    }
}
