/*
 * Shows a SimpleDialogFragment holding a text field, recreates the activity and checks that style,
 * theme, cancelable flag, the showing dialog and the typed text all survive. It then dismisses the
 * restored dialog and expects the fragment to be removed and its dialog field cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.start.AppRunner;

@RunWith(AppRunner.class)
public class SimpleDialogFragmentTest {
    /** A dialog fragment holding a text field, so its dialog has state to keep. */
    public static class EditFragment extends SimpleDialogFragment {
        /**
         * Holds the newest instance: recreate builds a fresh fragment through the no-arg
         * constructor, and this is how the test reaches it.
         */
        static EditFragment last;

        public EditFragment() {
            last = this;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            EditText text = new EditText(inflater.getContext());
            // A view id is needed for the text field to save and restore its content across
            // recreate.
            text.setId(android.R.id.edit);
            return text;
        }
    }

    @Test
    public void showsDialogKeepsItsStateOnRecreateAndGoesWhenDismissed() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        EditFragment fragment = new EditFragment();
        // Non-default values are set so the checks after recreate prove they were kept.
        fragment.dialogStyle = 1;
        fragment.theme = android.R.style.Theme_Dialog;
        fragment.cancelable = false;
        fragment.show(controller.get().getSupportFragmentManager(), "edit");
        // Idling the main looper runs the pending fragment transaction, so the dialog exists and
        // shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(controller.get(), fragment.getActivity());
        assertTrue(fragment.dialog.isShowing());
        ((EditText) fragment.getView()).setText("kept");

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        EditFragment restored = EditFragment.last;
        assertEquals(1, restored.dialogStyle);
        assertEquals(android.R.style.Theme_Dialog, restored.theme);
        assertFalse(restored.cancelable);
        assertTrue(restored.dialog.isShowing());
        assertEquals("kept", ((EditText) restored.getView()).getText().toString());

        // the restored fragment, not shown through show(), still goes with its dialog
        restored.dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(restored.getActivity());
        // The fragment has left its activity and dropped the dialog reference once the dismiss is
        // processed.
        assertNull(restored.dialog);
    }
}
