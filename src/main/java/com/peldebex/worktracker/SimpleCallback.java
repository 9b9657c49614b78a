/*
 * Single-method interface for passing a delete action to a caller.
 */
package com.peldebex.worktracker;

public interface SimpleCallback {
    public void onDelete();
}
