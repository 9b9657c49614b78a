// Stand-in for MPAndroidChart's ComponentBase (never named by the app): whether the component is
// enabled, as set.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
