/*
 * Reads and writes strings and longs in one shared preferences file named "default", opened with
 * MODE_MULTI_PROCESS | MODE_PRIVATE. Every write uses commit(), so it is written before the call
 * returns. Readers get the default when the key is absent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    public static void putString(Context context, String k, String v) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor oe = sp.edit();
        oe.putString(k, v);
        // commit() is synchronous and blocks the calling thread until the value is stored.
        oe.commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        // Every accessor goes through this method, so all keys share the single file.
        return context.getSharedPreferences("default", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String k, String defaultVal) {
        SharedPreferences sp = getPreferences(context);
        return sp.getString(k, defaultVal);
    }

    public static void putLong(Context context, String k, long v) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor oe = sp.edit();
        oe.putLong(k, v);
        oe.commit();
    }

    public static long getLong(Context context, String k, long defaultVal) {
        SharedPreferences sp = getPreferences(context);
        return sp.getLong(k, defaultVal);
    }
}
