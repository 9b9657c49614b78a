// Stand-in for MPAndroidChart's ComponentBase (never named by the app): y() is setEnabled(false).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    /** setEnabled(false). */
    public void y() {
        enabled = false;
    }
}
