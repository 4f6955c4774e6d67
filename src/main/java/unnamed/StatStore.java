/*
 * Keeps an integer counter per type in the "stat_pref" preferences and turns them into one string
 * for upload. accumulateStat adds to a counter directly, and StatHandler, on a dedicated
 * "light-work" thread, adds to, overwrites or clears counters based on messages. dumpStats reads
 * all counters into one string, and clearStats queues the clear. accumulateStat and the clear both
 * synchronise on StatStore.class, so a clear cannot land in the middle of a read-modify-write.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lanvavik.core.app.App;

import java.util.Map;

public class StatStore {
    /**
     * Started in the static block, so the handler's looper exists before any message is posted.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("light-work");
    private static final StatHandler sWorkerHandler;

    static {
        sWorkerThread.start();
        sWorkerHandler = new StatHandler(sWorkerThread.getLooper());
    }

    /**
     * Produces "key,value" pairs joined by '|': for example counters 3→5 and 7→2 give "3,5|7,2".
     * Pair order follows the map from getAll, and no counters give an empty string.
     */
    public static String dumpStats(Context context) {
        StringBuilder sb = new StringBuilder(1024);
        appendHeader(context, sb);

        SharedPreferences prefs = context.getSharedPreferences("stat_pref", Context.MODE_PRIVATE);
        Map<String, ?> all = prefs.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            appendEntry(sb, entry.getKey(), entry.getValue());
        }

        int length = sb.length();
        if (length > 0) {
            // Removes a trailing separator if one is present, so the result never ends with '|'.
            if (sb.charAt(length-1) == '|') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb.toString();
    }

    /**
     * 清除所有信息
     */
    public static void clearStats(Context context) {
        // The clear runs later on the worker thread, so counters may still be readable right after
        // this returns.
        sWorkerHandler.sendEmptyMessage(MSG_CLEAR);
    }

    /**
     * Adds at least one: for example an old count of 5 with displayCount 4 becomes 9, and a
     * displayCount of 0 or less adds 1. A null context or any failure leaves the counter
     * unchanged.
     */
    public static synchronized void accumulateStat(Context context, int type, int displayCount) {
        int cnt = Math.max(1, displayCount);
        try {
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences("stat_pref", Context.MODE_PRIVATE);
                String typeStr = String.valueOf(type);
                int oldDisplayCount = prefs.getInt(typeStr, 0);
                SharedPreferences.Editor editor = prefs.edit();
                // commit writes synchronously before the class lock is released, so the next
                // caller reads the new value.
                editor.putInt(typeStr, oldDisplayCount + cnt).commit();
            }
        } catch (Throwable ignored) {
        }
    }

    private static void appendHeader(Context context, StringBuilder sb) {
    }

    private static void appendEntry(StringBuilder sb, Object key, Object value) {
        // The first pair has no leading separator; each later pair is prefixed with '|'.
        if (sb.length() == 0) {
            sb.append(key);
            sb.append(",");
            sb.append(value);
        } else {
            sb.append("|");

            sb.append(key);
            sb.append(",");
            sb.append(value);
        }
    }

    private static final int MSG_WRITE = 16;
    private static final int MSG_REPLACE = 17;
    private static final int MSG_CLEAR = 18;

    static class StatHandler extends Handler {

        public StatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_WRITE: {
                // arg1 is the counter type and arg2 the amount, handed to accumulateStat on this
                // thread.
                final int type = msg.arg1;
                final int cnt = msg.arg2;
                accumulateStat(App.getAppContext(), type, cnt);
            }
            break;
            case MSG_REPLACE: {
                final int type = msg.arg1;
                final int displayCount = msg.arg2;
                if (App.getAppContext() != null) {
                    try {
                        SharedPreferences prefs = App.getAppContext().getSharedPreferences("stat_pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Replaces the counter with arg2 outright, without the add-at-least-one
                        // rule of accumulateStat.
                        editor.putInt(String.valueOf(type), displayCount).commit();
                    } catch (Throwable ignored) {
                    }
                }
            }
            break;
            case MSG_CLEAR: synchronized (StatStore.class) {
                if (App.getAppContext() != null) {
                    try {
                        SharedPreferences prefs = App.getAppContext().getSharedPreferences("stat_pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.clear().commit();
                    } catch (Throwable ignored) {
                    }
                }
            }
            break;
            default:
                break;
            }
        }
    }
}
