package com.thoughtbot.expandablerecyclerview.listeners;

/**
 * Interface to inform whenever items are inserted or removed.
 */
public interface ItemRangeListener {

    /**
     * Describes itemCount items forming one contiguous range starting at positionStart.
     */
    void onRangeInserted(int positionStart, int itemCount);

    void onRangeRemoved(int positionStart, int itemCount);
}
