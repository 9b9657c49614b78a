// Stand-in for recyclerview-v7's RecyclerView (ProGuard names: a_2 for Adapter, w for ViewHolder,
// c for AdapterDataObserver, i for LayoutManager). A LinearLayout that creates, binds and adds a
// row view for every item of its adapter, and builds all rows again on each adapter notification
// (no recycling, no scrolling). The orientation comes from its LinearLayoutManager. An item touch
// helper sees the touches first (addOnItemTouchListener).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private a_2 adapter;
    private final List<w> holders = new ArrayList<>();
    private boolean building;
    private OnItemTouchListener touchListener;

    private final c rowsObserver = new c() {
        @Override
        public void a() {
            buildRows();
        }

        @Override
        public void b(int positionStart, int itemCount) {
            buildRows();
        }

        @Override
        public void c(int positionStart, int itemCount) {
            buildRows();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    /** Every change rebuilds all rows here, so the size hint changes nothing. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(i layout) {
        layout.attach(this);
    }

    public void setAdapter(a_2 adapter) {
        if (this.adapter != null) {
            this.adapter.b(rowsObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.a(rowsObserver);
        }
        buildRows();
    }

    public a_2 getAdapter() {
        return adapter;
    }

    /** The holder of a row view, or null for a view that is not a row. */
    public w getChildViewHolder(View child) {
        int index = indexOfChild(child);
        return index < 0 ? null : holders.get(index);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return touchListener != null && touchListener.onInterceptTouchEvent(this, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener == null) {
            return super.onTouchEvent(event);
        }
        touchListener.onTouchEvent(this, event);
        return true;
    }

    @SuppressWarnings("unchecked")
    private void buildRows() {
        // A notification sent while the rows are being bound is covered by this pass.
        if (building) {
            return;
        }
        building = true;
        try {
            removeAllViews();
            holders.clear();
            int count = adapter == null ? 0 : adapter.getItemCount();
            for (int position = 0; position < count; position++) {
                w holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                holders.add(holder);
                addView(holder.itemView);
            }
        } finally {
            building = false;
        }
    }

    /** Sees every touch on the list before its rows do. */
    public interface OnItemTouchListener {
        /** True takes the rest of the gesture away from the rows. */
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);
    }

    /** ViewHolder: a is itemView. */
    public abstract static class w {
        public final View a;
        public final View itemView;
        private int position = -1;

        public w(View itemView) {
            this.a = itemView;
            this.itemView = itemView;
        }

        /** getAdapterPosition. */
        public final int d() {
            return position;
        }
    }

    public abstract static class ViewHolder extends w {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Adapter; field a is its AdapterDataObservable. */
    public abstract static class a_2<VH extends w> {
        public final AdapterDataObservable a = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** getItemCount. */
        public final int a() {
            return getItemCount();
        }

        /** registerAdapterDataObserver. */
        public final void a(c observer) {
            a.observers.add(observer);
        }

        /** unregisterAdapterDataObserver. */
        public final void b(c observer) {
            a.observers.remove(observer);
        }

        /** notifyItemChanged. */
        public final void b(int position) {
            a.a(position, 1);
        }

        /** notifyItemRangeInserted. */
        public final void a(int positionStart, int itemCount) {
            a.b(positionStart, itemCount);
        }

        /** notifyItemRangeRemoved. */
        public final void b(int positionStart, int itemCount) {
            a.c(positionStart, itemCount);
        }

        /** notifyItemRemoved. */
        public final void c(int position) {
            a.c(position, 1);
        }
    }

    public abstract static class Adapter<VH extends w> extends a_2<VH> {
    }

    /**
     * AdapterDataObservable: hands each notification to the registered observers. Observers have
     * no range-changed or moved callbacks here, so those arrive as a whole change (a()).
     */
    public static final class AdapterDataObservable {
        private final List<c> observers = new ArrayList<>();

        /** notifyChanged. */
        public void a() {
            for (int index = observers.size() - 1; index >= 0; index--) {
                observers.get(index).a();
            }
        }

        /** notifyItemRangeChanged. */
        public void a(int positionStart, int itemCount) {
            a();
        }

        /** notifyItemRangeInserted. */
        public void b(int positionStart, int itemCount) {
            for (int index = observers.size() - 1; index >= 0; index--) {
                observers.get(index).b(positionStart, itemCount);
            }
        }

        /** notifyItemRangeRemoved. */
        void c(int positionStart, int itemCount) {
            for (int index = observers.size() - 1; index >= 0; index--) {
                observers.get(index).c(positionStart, itemCount);
            }
        }

        /** notifyItemMoved. */
        public void d(int fromPosition, int toPosition) {
            a();
        }
    }

    /** AdapterDataObserver. */
    public abstract static class c {
        /** onChanged. */
        public void a() {
        }

        /** onItemRangeInserted. */
        public void b(int positionStart, int itemCount) {
        }

        /** onItemRangeRemoved. */
        public void c(int positionStart, int itemCount) {
        }
    }

    /** LayoutManager. */
    public abstract static class i {
        void attach(RecyclerView recyclerView) {
        }
    }
}
