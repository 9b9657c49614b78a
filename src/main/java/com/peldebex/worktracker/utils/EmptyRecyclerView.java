package com.peldebex.worktracker.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The RecyclerView class which ensures that anyone using the RecyclerView class can
 * show a container when there aren't any items to show
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    public EmptyRecyclerView(final Context context) {
        super(context);
    }

    public EmptyRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    //Decides whether the RecyclerView or the container should be visible at any one time
    final void updateEmptyState() {
        // Nothing happens until both an empty view and an adapter are set; setEmptyView and
        // setAdapter each call this, so they can be set in either order.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;

            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            // The list and the empty view always take opposite visibilities, never both shown.
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    //Updates the empty state when the data changes
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public final void onChanged() {
            updateEmptyState();
        }

        @Override
        public final void onItemRangeInserted(final int positionStart, final int itemCount) {
            updateEmptyState();
        }

        @Override
        public final void onItemRangeRemoved(final int positionStart, final int itemCount) {
            updateEmptyState();
        }
    };

    @Override
    public void setAdapter(final Adapter adapter) {
        // Unregister from the outgoing adapter first, or its later changes would keep toggling
        // this view.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        //Every time the adapter changes, update whether the emptyView is visible or not
        updateEmptyState();
    }

    public void setEmptyView(final View emptyView) {
        this.emptyView = emptyView;

        updateEmptyState();
    }
}
