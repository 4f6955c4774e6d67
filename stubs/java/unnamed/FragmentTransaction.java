package unnamed;

import java.util.ArrayList;

/**
 * Stands in for the support library's FragmentTransaction: adds and removes that the
 * FragmentManager carries out in order, on the main thread, after a commit.
 */
public class FragmentTransaction {
    private final FragmentManager manager;
    private final ArrayList<Op> ops = new ArrayList<Op>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(BaseFragment fragment, String tag) {
        ops.add(new Op(true, fragment, tag));
        return this;
    }

    public FragmentTransaction remove(BaseFragment fragment) {
        ops.add(new Op(false, fragment, null));
        return this;
    }

    /**
     * Refused once the activity's state has been saved, as the change would be lost on restore.
     */
    public void commit() {
        // Committing twice posts the ops again here, where the support library throws
        // IllegalStateException; the call also returns nothing rather than an id.
        manager.enqueue(this, false);
    }

    public void commitAllowingStateLoss() {
        manager.enqueue(this, true);
    }

    void run() {
        for (Op op : ops) {
            if (op.add) {
                manager.addFragment(op.fragment, op.tag);
            } else {
                manager.removeFragment(op.fragment);
            }
        }
    }

    private static class Op {
        final boolean add;
        final BaseFragment fragment;
        final String tag;

        Op(boolean add, BaseFragment fragment, String tag) {
            this.add = add;
            this.fragment = fragment;
            this.tag = tag;
        }
    }
}
