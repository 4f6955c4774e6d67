/*
 * Shows a Dialog from inside a fragment, following the platform DialogFragment lifecycle. show()
 * adds the fragment with no container, so onCreate sets showsDialog. onGetLayoutInflater builds
 * and styles the dialog, onActivityCreated gives it the fragment's view and listeners, onStart and
 * onStop show and hide it, and onDestroyView dismisses it. Removal goes through dismissInternal,
 * which either pops the back-stack entry or removes the fragment. The flags dismissed, dismissing
 * and shownByShow stop user dismissal and view teardown from removing the fragment twice. Style,
 * theme, cancelable, showsDialog and backStackId are saved with the instance state and restored in
 * onCreate.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 简单Fragment Dialog
 */
public class SimpleDialogFragment extends BaseFragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    /**
     * Exists from onGetLayoutInflater until dismissInternal or onDestroyView sets it to null.
     */
    Dialog dialog;
    /**
     * Selects a case in setupDialog. 0 applies nothing.
     */
    int dialogStyle = 0;
    int theme = 0;
    boolean cancelable = true;
    boolean showsDialog = true;
    /**
     * -1 means the fragment was not added through a back-stack entry, so dismissal removes it with
     * a transaction.
     */
    int backStackId = -1;
    boolean shownByShow;
    /**
     * Once true, further dismissInternal calls return at once.
     */
    boolean dismissed;
    /**
     * True while a dismissal is under way, so onDismiss does not start another.
     */
    boolean dismissing;

    public int getTheme() {
        return theme;
    }

    /**
     * Creates the Dialog. Override this to return your own custom Dialog.
     */
    public Dialog createDialog(Bundle savedInstanceState) {
        // A theme of 0 makes the platform Dialog use its default dialog theme.
        return new Dialog(getActivity(), getTheme());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        if (!showsDialog) {
            return super.onGetLayoutInflater(savedInstanceState);
        }

        // The dialog is built here, before any view is inflated, so the window features from
        // setupDialog are requested before content is set.
        dialog = createDialog(savedInstanceState);
        if (dialog != null) {
            setupDialog(dialog, dialogStyle);
            return (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // If createDialog returns null, views are inflated with the host's context instead.
        return (LayoutInflater) host.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!shownByShow && !dismissed) {
            // Not shown through show(): treat it as dismissed.
            dismissed = true;
        }
    }

    /**
     * Applies the given style to the dialog (3: no input, 1 and 2: no title).
     */
    public void setupDialog(Dialog dialog, int style) {
        // Style 3 adds the not-focusable and not-touchable window flags and then also drops the
        // title. Styles 1 and 2 only drop the title, and any other value changes nothing.
        switch (style) {
            case 3:
                dialog.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // fall through...
            case 2:
            case 1:
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!shownByShow) {
            // show() resets this flag itself; otherwise reset it on attach.
            dismissed = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show() adds the fragment without a container view, so containerId is 0 and it acts as a
        // dialog. Added into a layout container, it acts as a plain fragment.
        showsDialog = (containerId == 0);

        if (savedInstanceState != null) {
            dialogStyle = savedInstanceState.getInt("android:style", 0);
            theme = savedInstanceState.getInt("android:theme", 0);
            cancelable = savedInstanceState.getBoolean("android:cancelable", true);
            // A saved showsDialog wins over the value computed from containerId.
            showsDialog = savedInstanceState.getBoolean("android:showsDialog", showsDialog);
            backStackId = savedInstanceState.getInt("android:backStackId", -1);
        }
    }

    /**
     * Resets dismissed and marks shownByShow before the add is committed, so onAttach leaves
     * dismissed alone.
     */
    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        shownByShow = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }

    /**
     * allowStateLoss chooses commitAllowingStateLoss, which is needed when dismissal is triggered
     * from dialog callbacks after state may already be saved.
     */
    void dismissInternal(boolean allowStateLoss) {
        if (dismissed) {
            return;
        }

        // The flags are set before dialog.dismiss(), so the onDismiss callback it triggers finds
        // dismissing or dismissed already set and does not re-enter.
        dismissed = true;
        shownByShow = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dismissing = true;
        if (backStackId >= 0) {
            // 1: pop inclusive
            getFragmentManager().popBackStack(backStackId, 1);
            backStackId = -1;
        } else {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            if (allowStateLoss) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reached when the user or the Dialog itself closes the window. It then removes the
        // fragment, allowing state loss.
        if (!dismissing) {
            dismissInternal(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (dialog != null) {
            // Cleared on every start, so a later user dismissal will remove the fragment again.
            dismissing = false;
            dialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (showsDialog) {
            View view = getView();
            if (view != null) {
                // A view already inside a container cannot also become the dialog's content, so
                // that case fails at once.
                if (view.getParent() != null) {
                    throw new IllegalStateException(
                            "DialogFragment can not be attached to a container view");
                }

                dialog.setContentView(view);
            }

            FragmentActivity activity = getActivity();
            if (activity != null) {
                dialog.setOwnerActivity(activity);
            }
            dialog.setCancelable(cancelable);
            // This fragment listens to its own dialog, so a dismissal from the dialog returns
            // through onDismiss.
            dialog.setOnCancelListener(this);
            dialog.setOnDismissListener(this);
            if (savedInstanceState != null) {
                // The dialog state is restored after its content view is set, so the saved
                // hierarchy state has views to apply to.
                Bundle dialogState = savedInstanceState.getBundle("android:savedDialogState");
                if (dialogState != null) {
                    dialog.onRestoreInstanceState(dialogState);
                }
            }
        }
    }

    public void setShowsDialog(boolean showsDialog) {
        this.showsDialog = showsDialog;
    }

    @Override
    public void onStop() {
        super.onStop();

        if (dialog != null) {
            // The dialog is hidden, not dismissed, so it survives stop and is shown again by
            // onStart.
            dialog.hide();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (dialog != null) {
            Bundle dialogState = dialog.onSaveInstanceState();
            if (dialogState != null) {
                outState.putBundle("android:savedDialogState", dialogState);
            }
        }
        // Only non-default values are written. onCreate reads with the same defaults, so a
        // cancelable of true writes no key and is still restored as true.
        if (dialogStyle != 0) {
            outState.putInt("android:style", dialogStyle);
        }
        if (theme != 0) {
            outState.putInt("android:theme", theme);
        }
        if (cancelable != true) {
            outState.putBoolean("android:cancelable", cancelable);
        }
        if (!showsDialog) {
            outState.putBoolean("android:showsDialog", showsDialog);
        }
        if (backStackId != -1) {
            outState.putInt("android:backStackId", backStackId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is set to null so a later onStart does not show a dialog whose view is gone.
        if (dialog != null) {
            // Flag the dismissal so onDismiss doesn't remove the fragment.
            dismissing = true;
            dialog.dismiss();
            dialog = null;
        }
    }
}
