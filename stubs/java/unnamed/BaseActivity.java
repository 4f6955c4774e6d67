package unnamed;

import android.app.Activity;

/**
 * Stands in for the support library's base of FragmentActivity: the request-code check, and the
 * flag marking an intent sender started on a fragment's behalf, whose code was already checked.
 */
public abstract class BaseActivity extends Activity {
    boolean mIntentSenderResultHandled;

    /**
     * The upper 16 bits of a request code are kept for the fragment that asked, so a code must fit
     * in the lower 16.
     */
    void validateRequestCode(int requestCode) {
        if ((requestCode & 0xFFFF0000) != 0) {
            throw new IllegalArgumentException("Request code beyond the lower 16 bits: " + requestCode);
        }
    }
}
