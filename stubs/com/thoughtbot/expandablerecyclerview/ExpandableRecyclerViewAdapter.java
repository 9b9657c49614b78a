// Stand-in for thoughtbot expandable-recycler-view's ExpandableRecyclerViewAdapter: shows each
// group as one row followed, while the group is expanded, by one row per item. A click on a group row (GroupViewHolder)
// expands or collapses it; the expanded flags are saved in and restored from a Bundle.
package com.thoughtbot.expandablerecyclerview;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.listeners.GroupClickListener;
import com.thoughtbot.expandablerecyclerview.listeners.ItemRangeListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import java.util.List;

public abstract class ExpandableRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements GroupClickListener, ItemRangeListener {
    private static final String EXPANDED_KEY = "expandable_groups_expanded";
    private static final int GROUP_VIEW_TYPE = 2;
    private static final int CHILD_VIEW_TYPE = 1;

    private final List<? extends ExpandableGroup> groups;
    private boolean[] expanded;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        expanded = new boolean[groups.size()];
    }

    public abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    /** childIndex is the item's index inside its group (no flat position is passed). */
    public abstract void onBindChildViewHolder(ChildViewHolder holder, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group);

    /** For the group the row at flatPos belongs to. */
    public boolean isGroupExpanded(int flatPos) {
        return expanded[unflatten(flatPos)[0]];
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < groups.size(); g++) {
            count += 1 + (expanded[g] ? groups.get(g).getItemCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] < 0 ? GROUP_VIEW_TYPE : CHILD_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP_VIEW_TYPE) {
            GroupViewHolder holder = onCreateGroupViewHolder(parent, viewType);
            holder.groupClickListener = this;
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = unflatten(position);
        ExpandableGroup group = groups.get(place[0]);
        if (place[1] < 0) {
            // Only binds here. The library's adapter also calls expand or collapse on the group
            // holder so that it matches the group's state.
            onBindGroupViewHolder((GroupViewHolder) holder, position, group);
        } else {
            onBindChildViewHolder((ChildViewHolder) holder, group, place[1]);
        }
    }

    /** Flips the clicked group; true when it was expanded and is now collapsed. */
    @Override
    public boolean shouldCollapse(int flatPos) {
        int group = unflatten(flatPos)[0];
        boolean wasExpanded = expanded[group];
        expanded[group] = !wasExpanded;
        if (wasExpanded) {
            onRangeRemoved(flatPos + 1, groups.get(group).getItemCount());
        } else {
            onRangeInserted(flatPos + 1, groups.get(group).getItemCount());
        }
        return wasExpanded;
    }

    @Override
    public void onRangeInserted(int positionStart, int itemCount) {
        notifyItemChanged(positionStart - 1);
        if (itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void onRangeRemoved(int positionStart, int itemCount) {
        notifyItemChanged(positionStart - 1);
        if (itemCount > 0) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBooleanArray(EXPANDED_KEY, expanded);
    }

    /** Takes the saved flags when they are for the same number of groups, then rebinds. */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        boolean[] saved = savedInstanceState == null ? null : savedInstanceState.getBooleanArray(EXPANDED_KEY);
        if (saved != null && saved.length == expanded.length) {
            expanded = saved;
            notifyDataSetChanged();
        }
    }

    /** {group index, index inside the group or -1 for the group row} of a flat position. */
    private int[] unflatten(int flatPos) {
        int pos = flatPos;
        for (int g = 0; g < groups.size(); g++) {
            if (pos == 0) {
                return new int[] {g, -1};
            }
            pos--;
            int children = expanded[g] ? groups.get(g).getItemCount() : 0;
            if (pos < children) {
                return new int[] {g, pos};
            }
            pos -= children;
        }
        throw new IndexOutOfBoundsException("No row at " + flatPos);
    }
}
