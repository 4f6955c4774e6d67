/*
 * Intercepts both result-returning start methods to validate the request code before handing off
 * to the superclass.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

abstract class ResultCallbackActivity extends BaseActivity {
    boolean mResultHandled;

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // A request code of -1 means no result is expected, so it is never validated; validation
        // is also skipped once mResultHandled is set.
        if (!mResultHandled && requestCode != -1) {
            validateRequestCode(requestCode);
        }

        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        // Uses its own flag, so intent-sender starts are gated separately from ordinary activity
        // starts.
        if (!mIntentSenderResultHandled && requestCode != -1) {
            validateRequestCode(requestCode);
        }

        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }
}
