package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for the support library's Fragment: a part of an activity that the activity's
 * FragmentManager moves through its lifecycle; each callback does nothing until overridden.
 */
public class BaseFragment {
    /** The manager the fragment is attached to, null while detached. */
    FragmentManager host;
    /** The id of the view holding the fragment's view: 0, as fragments are added without one. */
    int containerId;
    String tag;
    int state = FragmentManager.INITIALIZING;
    /** The state saved before a restore, until the fragment's view is created. */
    Bundle savedState;
    View view;

    public FragmentActivity getActivity() {
        return host == null ? null : host.activity;
    }

    public FragmentManager getFragmentManager() {
        return host;
    }

    public View getView() {
        return view;
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(host.getContext());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Overrides need not call super here, where the support library throws SuperNotCalledException
     * if onAttach, onCreate, onStart and the like skip it.
     */
    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDetach() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
