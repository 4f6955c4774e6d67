/*
 * Checks that FragmentActivity refuses request codes that need more than the low 16 bits, for both
 * startActivityForResult and startIntentSenderForResult, while the largest 16-bit code and -1
 * still go through.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.start.AppRunner;

@RunWith(AppRunner.class)
public class ResultCallbackActivityTest {
    @Test
    public void refusesRequestCodesBeyondTheLower16Bits() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/"));
        IntentSender sender = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                .getIntentSender();
        try {
            // 0x10000 is the first value with a bit above the low 16, so both start calls must
            // throw IllegalArgumentException.
            activity.startActivityForResult(intent, 0x10000);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            activity.startIntentSenderForResult(sender, 0x10000, null, 0, 0, 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // 0xFFFF is the largest code allowed and must reach the started activity unchanged.
        activity.startActivityForResult(intent, 0xFFFF);
        assertEquals(0xFFFF, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // -1 asks for no result and is let through
        activity.startActivityForResult(intent, -1);
        activity.startIntentSenderForResult(sender, -1, null, 0, 0, 0);
        // Reading the next started activity shows a -1 start went through, with the intent's data
        // intact.
        assertEquals(intent.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
