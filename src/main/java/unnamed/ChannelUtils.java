/*
 * Reads the SIM operator code from the telephony service.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ChannelUtils {
    /**
     * The SIM operator's MCC and MNC, such as "46000"; "" when there is no SIM.
     */
    public static String getMccMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        // A null operator becomes empty text, so callers need no null check.
        return operator != null ? operator : "";
    }
}
