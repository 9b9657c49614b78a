/*
 * Connects WeeklyHistoryActivity's toolbar, recycler and share button to views found under a
 * source view, and undoes this on unbind. The share button's listener is debounced and forwards to
 * shareClicked. unbind may run only once and throws IllegalStateException on a second call; it
 * nulls the fields and removes the click listener, so no references remain.
 */
package com.peldebex.worktracker;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldebex.shiftly.free.R;

public class WeeklyHistoryActivity_ViewBinding implements Unbinder {
    private WeeklyHistoryActivity target;

    private View shareButton;

    public WeeklyHistoryActivity_ViewBinding(final WeeklyHistoryActivity target, final View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.historyRecycler = Utils.findRequiredViewAsType(source, R.id.weekly_history_recycler, "field 'historyRecycler'", RecyclerView.class);
        // The button is kept in a field so that unbind can remove its listener.
        view = shareButton = Utils.findRequiredView(source, R.id.fab_share, "method 'shareClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View v) {
                target.shareClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        WeeklyHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.historyRecycler = null;

        shareButton.setOnClickListener(null);
        shareButton = null;
    }
}
