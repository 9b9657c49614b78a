// Stand-in for thoughtbot expandable-recycler-view's ExpandableGroup: a titled group of items;
// c is its item list (getItems()), a() its item count.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableGroup<T> {
    private final String title;
    public List<T> c;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        c = items;
    }

    /** getItemCount(). */
    public int a() {
        return c == null ? 0 : c.size();
    }
}
