/*
 * Supplies a client id and a channel id: the client id falls back from the system id to the
 * caller's default to a random id kept in preferences, and the channel comes from the shipped
 * config.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdUtils {
    /**
     * The device's ANDROID_ID; when it can't be read, defaultId, and when that is empty too, a
     * random id kept in the preferences.
     */
    public static String getClientId(Context context, String defaultId) {
        String id = null;
        // Any failure reading the secure setting is treated like an empty id, so the fallbacks
        // run.
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignore) {
        }
        if (TextUtils.isEmpty(id)) {
            id = defaultId;
        }
        if (TextUtils.isEmpty(id)) {
            id = PrefsUtil.getString(context, "sp_key_client_id", null);
            if (TextUtils.isEmpty(id)) {
                // A UUID without its dashes, 32 hex characters, stored so later calls on this
                // install return the same id.
                id = UUID.randomUUID().toString().replace("-", "");
                PrefsUtil.putString(context, "sp_key_client_id", id);
            }
        }
        return id;
    }

    /**
     * The channel named in the shipped config, "0" when it has none.
     */
    public static String getChannelId(Context context) {
        return new ConfigProvider(context).getConfig().getProperty(ConfigProvider.KEY_CHANNEL, "0");
    }
}
