/*
 * Base holder for group rows that turns a click on the row into a collapse or expand callback,
 * chosen by the attached listener.
 */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.thoughtbot.expandablerecyclerview.listeners.GroupClickListener;

/**
 * ViewHolder to hold the group view.
 */
public abstract class GroupViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    public GroupClickListener groupClickListener;

    public GroupViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (groupClickListener != null) {
            // With no listener set, a click does nothing. Otherwise the listener's answer for this
            // adapter position decides which hook runs.
            if (groupClickListener.shouldCollapse(getAdapterPosition())) {
                onCollapsed();
            } else {
                onExpanded();
            }
        }
    }

    public void onExpanded() {
    }

    public void onCollapsed() {
    }
}
