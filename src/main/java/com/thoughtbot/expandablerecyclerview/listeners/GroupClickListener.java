package com.thoughtbot.expandablerecyclerview.listeners;

/**
 * Interface to tell an adapter when it should
 * expand or collapse an item.
 */
public interface GroupClickListener {
    /**
     * Decides whether to collapse or expand an item
     *
     * @param flatPos the item in the RecyclerView that is being clicked
     * @return true if item was collapsed or false if item was expanded
     */
    boolean shouldCollapse(final int flatPos);
}
