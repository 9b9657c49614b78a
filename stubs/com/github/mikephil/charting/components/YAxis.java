// Stand-in for MPAndroidChart's YAxis; its ProGuard name com.github.mikephil.charting.c.i is the
// superclass, so both names are one type. Field P is the label position.
package com.github.mikephil.charting.components;

public final class YAxis extends com.github.mikephil.charting.c.i {
    public YAxisLabelPosition P;

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    /** A setter whose constant argument was removed (its setting is unknown); nothing draws it. */
    public void B() {
    }

    /** A setter whose constant argument was removed (its setting is unknown); nothing draws it. */
    public void f() {
    }

    /** A setter whose constant argument was removed (its setting is unknown); nothing draws it. */
    public void c() {
    }
}
