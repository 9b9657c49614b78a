// Stand-in for recyclerview-v7's RecyclerView (ProGuard names: a_2 for Adapter, w for ViewHolder,
// c for AdapterDataObserver, i for LayoutManager). A LinearLayout that creates, binds and adds a
// row view for every item of its adapter, and builds all rows again on each adapter notification
// (no recycling). The orientation comes from its LinearLayoutManager. Rows are measured unbounded in
// that direction and take the size they ask for; the list keeps the size its parent gives it and a
// vertical drag scrolls it over its rows' whole height. An item touch helper sees the touches first
// (addOnItemTouchListener); a drag it does not take scrolls the list.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private a_2 adapter;
    private final List<w> holders = new ArrayList<>();
    private boolean building;
    private OnItemTouchListener touchListener;
    private final int touchSlop;
    private int contentHeight;
    private float downY;
    private int downScrollY;
    private boolean scrolling;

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
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
        return helperTakes(event) || scroll(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!helperTakes(event)) {
            scroll(event);
        }
        return true;
    }

    private boolean helperTakes(MotionEvent event) {
        return touchListener != null && touchListener.onInterceptTouchEvent(this, event);
    }

    /** Follows a vertical drag past the touch slop; true while it scrolls. */
    private boolean scroll(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downScrollY = getScrollY();
            scrolling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrolling |= Math.abs(event.getY() - downY) > touchSlop;
            if (scrolling) {
                scrollTo(0, clamp(downScrollY + Math.round(downY - event.getY())));
            }
        }
        return scrolling;
    }

    private int clamp(int scrollY) {
        return Math.max(0, Math.min(contentHeight - getHeight(), scrollY));
    }

    /** Measures the rows unbounded in the list's direction; the list takes the size its parent gives. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        boolean vertical = getOrientation() == VERTICAL;
        super.onMeasure(vertical ? widthMeasureSpec : unbounded, vertical ? unbounded : heightMeasureSpec);
        contentHeight = getMeasuredHeight();
        setMeasuredDimension(resolveSize(getMeasuredWidth(), widthMeasureSpec),
                resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fewer or shorter rows than before: no scrolling past the last one.
        scrollTo(0, clamp(getScrollY()));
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

    /** Sees every touch on the list before its rows and its scrolling do. */
    public interface OnItemTouchListener {
        /** True while it holds the gesture: the rows and the scrolling get none of it. */
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);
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
