/*
 * Builds request strings that describe the device to the launcher's server. buildRequestUrl
 * gathers ids, build, network, locale and screen values, fills them into SEARCH_API_FORMAT and
 * passes the query through encodeUrlSafely. The helper methods supply the locale, density bucket
 * and version code. getThemeUrl builds the theme endpoint from a host stored in preferences.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class LauncherUrls {
    private static final String TAG = LauncherUrls.class.getSimpleName();

    public static final String THEME_API = "theme1.example";

    /**
     * Buckets screen density by upper bounds: for example 1.5 gives 3, 2.0 gives 4 and 3.0 gives
     * 5, and anything up to 0.75 gives 1.
     */
    public static int getDensityLevel(DisplayMetrics dm) {
        float density = dm.density;

        if (density <= 0.75f) {
            return 1;
        } else if (density <= 1f) {
            return 2;
        } else if (density <= 1.5f) {
            return 3;
        } else if (density <= 2f) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Gives language_country, such as en_US, or the language alone when the default locale has no
     * country.
     */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            return language + "_" + country;
        }

        return language;
    }

    public static String getAppVersion(Context context) {
        int versionCode = PackageInfoUtils.getVersionCode(context, context.getPackageName());
        return String.valueOf(versionCode);
    }

    public static String buildRequestUrl(Context context, final int pageIndex, final int pageSize, final int pageTarget, final int catId, final int tver, final int redict) {
        String productId = String.valueOf(100);
        String channel = DeviceIdUtils.getChannelId(context);
        String campaign = "";

        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            // '&' is stripped because it would split the value into another query parameter.
            manufacturer = manufacturer.replace("&", "");
        }

        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            model = model.replace("&", "");
        }

        String osVersion = String.valueOf(Build.VERSION.SDK_INT);
        String networkType = String.valueOf(NetworkUtils.getNetworkType(context));
        String mccmnc = ChannelUtils.getMccMnc(context);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        String resolutionWidth = String.valueOf(dm.widthPixels);
        String resolutionHeight = String.valueOf(dm.heightPixels);
        String dpi = String.valueOf(getDensityLevel(dm));

        // Position matters: each entry fills the %s at the same index in SEARCH_API_FORMAT, so
        // pageIndex lands in pagecount, pageSize in pidmax, pageTarget in pidmin and redict in
        // orgid.
        final Object params[] = {
                getClientId(context),
                productId,
                channel,
                campaign,
                getAppVersion(context),
                manufacturer,
                model,
                osVersion,
                networkType,
                mccmnc,
                getLocale(),
                resolutionWidth,
                resolutionHeight,
                dpi,
                String.valueOf(catId),
                String.valueOf(pageIndex),
                String.valueOf(pageSize),
                String.valueOf(pageTarget),
                String.valueOf(redict),
        };

        String content = String.format(Locale.US, SEARCH_API_FORMAT, params);

        // tver is added only when positive; zero or a negative value leaves it out of the query.
        if (tver > 0){
            content += "&tver=" + tver;
        }

        return encodeUrlSafely(context, content);
    }

    private static final String SEARCH_API_FORMAT = "clientid=%s&productid=%s&channelid=%s&campaign=%s&versioncode=%s&manufacturer=%s&model=%s&osverison=%s&networktype=%s&mccmnc=%s&lang=%s&resolution_w=%s&resolution_h=%s&dpi=%s&CatID=%s&pagecount=%s&pidmax=%s&pidmin=%s&orgid=%s";

    /**
     * Returns null if any step of encodeUrl throws, so callers must handle a null result.
     */
    public static String encodeUrlSafely(Context context, String content) {
        String encodedUrl = null;

        // 编码失败时返回null
        try {
            encodedUrl = encodeUrl(content);
        } catch (Throwable e) {
        }

        return encodedUrl;
    }

    /**
     * The query passes through AppUtils.decodeBytes with the key from CipherKeys, then through
     * AppUtils.encodeBytes, and the result is URL-encoded as UTF-8 so it can travel as a single
     * URL component.
     */
    private static String encodeUrl(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(AppUtils.encodeBytes(AppUtils.decodeBytes(s,
                CipherKeys.getKey())), "UTF-8");
    }

    public static String getClientId(Context context) {
       return DeviceIdUtils.getClientId(context, null);
    }

    /**
     * The host comes from the sp_key_theme_api_host preference and falls back to THEME_API when
     * that preference is unset.
     */
    public static String getThemeUrl(Context context) {
        return String.format(Locale.US, THEME_API_FORMAT,
                PrefsUtil.getString(context, "sp_key_theme_api_host", THEME_API));
    }

    private static final String THEME_API_FORMAT = "http://%s/getTheme/v1";
}
