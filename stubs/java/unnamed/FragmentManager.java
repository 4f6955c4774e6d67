package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stands in for the support library's FragmentManager: keeps the fragments of one FragmentActivity,
 * carries out committed transactions on the main thread and moves each fragment to the activity's
 * state.
 */
public class FragmentManager {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;

    final FragmentActivity activity;
    private final ArrayList<BaseFragment> added = new ArrayList<BaseFragment>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = INITIALIZING;
    private boolean stateSaved;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    Context getContext() {
        return activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * Nothing here puts a transaction on a back stack, so there is never an entry to pop.
     */
    public void popBackStack(int id, int flags) {
    }

    void enqueue(final FragmentTransaction transaction, boolean allowStateLoss) {
        // A commit after the activity is destroyed is still posted here; the support library
        // throws IllegalStateException for it.
        if (stateSaved && !allowStateLoss) {
            throw new IllegalStateException("Can not commit after the state was saved");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                transaction.run();
            }
        });
    }

    void addFragment(BaseFragment fragment, String tag) {
        fragment.tag = tag;
        // Adding a fragment already added puts it in the list twice here, where the support
        // library throws IllegalStateException.
        added.add(fragment);
        moveToState(fragment, state);
    }

    void removeFragment(BaseFragment fragment) {
        added.remove(fragment);
        moveToState(fragment, INITIALIZING);
    }

    void dispatch(int newState) {
        if (newState > state) {
            stateSaved = false;
        }
        state = newState;
        for (BaseFragment fragment : new ArrayList<BaseFragment>(added)) {
            moveToState(fragment, newState);
        }
    }

    private void moveToState(BaseFragment f, int newState) {
        while (f.state < newState) {
            if (f.state == INITIALIZING) {
                f.host = this;
                f.onAttach(activity);
                f.onCreate(f.savedState);
            } else if (f.state == CREATED) {
                f.view = f.onCreateView(f.onGetLayoutInflater(f.savedState), null, f.savedState);
                f.onActivityCreated(f.savedState);
                f.savedState = null;
            } else {
                f.onStart();
            }
            f.state++;
        }
        while (f.state > newState) {
            if (f.state == STARTED) {
                f.onStop();
            } else if (f.state == ACTIVITY_CREATED) {
                f.onDestroyView();
                f.view = null;
            } else {
                f.onDetach();
                f.host = null;
            }
            f.state--;
        }
    }

    /**
     * One bundle per fragment: its class, tag and the state it saves itself.
     */
    ArrayList<Bundle> saveAllState() {
        stateSaved = true;
        ArrayList<Bundle> saved = new ArrayList<Bundle>();
        for (BaseFragment fragment : added) {
            Bundle fragmentState = new Bundle();
            fragment.onSaveInstanceState(fragmentState);
            Bundle entry = new Bundle();
            entry.putString("class", fragment.getClass().getName());
            entry.putString("tag", fragment.tag);
            entry.putBundle("state", fragmentState);
            saved.add(entry);
        }
        return saved;
    }

    /**
     * Makes the saved fragments again (each class needs a public no-argument constructor); they
     * get their saved state as the activity moves them up.
     */
    void restoreAllState(ArrayList<Bundle> saved) {
        for (Bundle entry : saved) {
            BaseFragment fragment;
            try {
                fragment = (BaseFragment) Class.forName(entry.getString("class")).newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Can not make fragment " + entry.getString("class"), e);
            }
            fragment.tag = entry.getString("tag");
            fragment.savedState = entry.getBundle("state");
            added.add(fragment);
        }
    }
}
