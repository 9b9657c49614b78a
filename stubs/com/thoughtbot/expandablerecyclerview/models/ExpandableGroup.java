// Stand-in for thoughtbot expandable-recycler-view's ExpandableGroup: a titled group of items.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

/**
 * Has no getTitle and is not Parcelable, unlike the library's ExpandableGroup.
 */
public class ExpandableGroup<T> {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
