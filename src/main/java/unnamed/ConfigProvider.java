/*
 * Builds the stats config. Each call makes a fresh PropertiesLoader over the shipped file. The
 * stats URL is overridden from preferences when one is stored.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Loads the config shipped in assets/stats_config.properties.
 */
public class ConfigProvider {
    static final String CONFIG_FILE = "stats_config.properties";
    static final String KEY_STATS_URL = "stats_url";
    static final String KEY_CHANNEL = "channel";

    private final Context mContext;

    public ConfigProvider(Context context) {
        mContext = context;
    }

    /**
     * A stats server address stored under sp_key_stats_url replaces the shipped one.
     */
    public PropertiesLoader getConfig() {
        PropertiesLoader config = new PropertiesLoader(mContext, CONFIG_FILE);
        String url = PrefsUtil.getString(mContext, "sp_key_stats_url", null);
        // A null or empty stored value leaves the shipped URL in place.
        if (!TextUtils.isEmpty(url)) {
            config.properties.setProperty(KEY_STATS_URL, url);
        }
        return config;
    }
}
