// Stand-in for recyclerview-v7's RecyclerView, with its Adapter, ViewHolder, AdapterDataObserver
// and LayoutManager. A LinearLayout that creates, binds and adds a row view for every item of its
// adapter, and builds all rows again on each adapter notification (no recycling). The orientation
// comes from its LinearLayoutManager. Rows are measured unbounded in that direction and take the
// size they ask for; the list keeps the size its parent gives it and a vertical drag scrolls it over
// its rows' whole height. An item touch helper sees the touches first (addOnItemTouchListener); a
// drag it does not take scrolls the list.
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
    private Adapter adapter;
    private final List<ViewHolder> holders = new ArrayList<>();
    private boolean building;
    private OnItemTouchListener touchListener;
    private final int touchSlop;
    private int contentHeight;
    private float downY;
    private int downScrollY;
    private boolean scrolling;

    private final AdapterDataObserver rowsObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            buildRows();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            buildRows();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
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

    public void setLayoutManager(LayoutManager layout) {
        layout.attach(this);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(rowsObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(rowsObserver);
        }
        buildRows();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** The holder of a row view, or null for a view that is not a row. */
    public ViewHolder getChildViewHolder(View child) {
        // A view that is not a row gives null here, unlike RecyclerView, which throws
        // IllegalArgumentException for a view that is not its direct child.
        int index = indexOfChild(child);
        return index < 0 ? null : holders.get(index);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        // Only one listener is kept, and a second call replaces the first, unlike RecyclerView,
        // which keeps a list and asks each listener in turn.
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
                // This moves the view's own scroll offset, so getScrollY reports the scrolled
                // distance. RecyclerView ignores scrollTo and moves its children instead, so its
                // getScrollY stays 0.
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
                ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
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

    public abstract static class ViewHolder {
        public final View itemView;
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.observers.add(observer);
        }

        public final void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemChanged(int position) {
            mObservable.notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            mObservable.notifyItemRangeChanged(positionStart, itemCount);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            mObservable.notifyItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            mObservable.notifyItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            mObservable.notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            mObservable.notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Hands each notification to the registered observers. Observers have no range-changed or
     * moved callbacks here, so those arrive as a whole change (onChanged).
     */
    private static final class AdapterDataObservable {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        void notifyChanged() {
            for (int index = observers.size() - 1; index >= 0; index--) {
                observers.get(index).onChanged();
            }
        }

        void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyChanged();
        }

        void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int index = observers.size() - 1; index >= 0; index--) {
                observers.get(index).onItemRangeInserted(positionStart, itemCount);
            }
        }

        void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int index = observers.size() - 1; index >= 0; index--) {
                observers.get(index).onItemRangeRemoved(positionStart, itemCount);
            }
        }

        void notifyItemMoved(int fromPosition, int toPosition) {
            notifyChanged();
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    public abstract static class LayoutManager {
        void attach(RecyclerView recyclerView) {
        }
    }
}
