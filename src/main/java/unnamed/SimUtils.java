/*
 * Decides from the SIM operator code whether the SIM belongs to one carrier, answering false on
 * any failure or when no operator code is available.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtils {
    /**
     * True when the SIM's operator (MCC+MNC) is China Mobile's.
     */
    public static boolean isChinaMobileSim(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getSimOperator();
            return "46000".equals(operator) || "46002".equals(operator)
                    || "46004".equals(operator) || "46007".equals(operator)
                    || "46008".equals(operator);
        } catch (Exception e) {
            // A missing telephony service leads to a NullPointerException above, which also ends
            // as false.
            return false;
        }
    }
}
