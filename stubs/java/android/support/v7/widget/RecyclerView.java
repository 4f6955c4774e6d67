package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the support library's RecyclerView under the shortened names the app uses: a
 * vertical list that creates and binds one holder per item, and binds them again on a_5().
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerView extends LinearLayout {
    private final List<u> holders = new ArrayList<>();
    private a adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(a adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        bindAll();
    }

    /**
     * One row per position; a holder is kept while its position's view type stays the same and
     * replaced by a new one when it changes.
     */
    private void bindAll() {
        int count = adapter.a();
        for (int position = 0; position < count; position++) {
            int viewType = adapter.a(position);
            u holder = position < holders.size() ? holders.get(position) : null;
            if (holder == null || holder.viewType != viewType) {
                if (holder != null) {
                    holders.remove(position);
                    removeViewAt(position);
                }
                holder = adapter.a(this, viewType);
                holder.viewType = viewType;
                holders.add(position, holder);
                addView(holder.itemView, position);
            }
            adapter.a(holder, position);
        }
        while (holders.size() > count) {
            holders.remove(count);
            removeViewAt(count);
        }
    }

    /**
     * Adapter: a() is the item count, a(int) the view type at a position, a(ViewGroup, int)
     * creates a holder of a type and a(VH, int) binds it.
     */
    public abstract static class a<VH extends u> {
        private RecyclerView recyclerView;

        public abstract int a();

        public int a(int position) {
            return 0;
        }

        public abstract VH a(ViewGroup parent, int viewType);

        public abstract void a(VH holder, int position);

        /**
         * The data changed: the list binds its rows again. Call on the UI thread.
         */
        public final void a_5() {
            if (recyclerView != null) {
                recyclerView.bindAll();
            }
        }
    }

    /**
     * View holder: the row's view.
     */
    public static class u {
        public final View itemView;
        private int viewType;

        public u(View itemView) {
            this.itemView = itemView;
        }
    }
}
