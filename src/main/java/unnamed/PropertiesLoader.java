/*
 * Loads a java.util.Properties file from assets once, at construction, and serves lookups with a
 * default value. openAsset and onLoaded are hooks a subclass can override. Both run from the
 * constructor, before the subclass's own fields are initialised.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 配置文件加载类.
 */
public class PropertiesLoader {
    protected final Properties properties = new Properties();

    public PropertiesLoader(final Context context, String fileName) {
        load(context, fileName);
    }

    private void load(final Context context, String fileName) {
        load(context, fileName, null);
    }

    /**
     * Any failure while opening or reading is swallowed. The properties then stay empty or partly
     * filled, and onLoaded still runs.
     */
    private void load(final Context context, String fileName, String lang) {
        InputStream inputStream = null;
        try {
            inputStream = openAsset(context, fileName);
            // With no lang, Properties.load(InputStream) reads the stream as ISO-8859-1. Otherwise
            // lang is used as the reader's charset name.
            if (TextUtils.isEmpty(lang)) {
                properties.load(inputStream);
            } else {
                properties.load(new InputStreamReader(inputStream, lang));
            }
        } catch (Exception e) {
        } finally {
            AppUtils.closeQuietly(inputStream);
        }

        onLoaded();
    }

    /**
     * The default reads through StreamUtils.openAsset. A subclass can override it to load from
     * elsewhere.
     */
    protected InputStream openAsset(Context context, String fileName) throws IOException {
        return StreamUtils.openAsset(context, fileName);
    }

    public String getProperty(String key, String defaultVal) {
        return properties.getProperty(key, defaultVal);
    }

    protected void onLoaded() {
    }
}
