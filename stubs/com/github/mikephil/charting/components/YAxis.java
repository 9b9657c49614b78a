// Stand-in for MPAndroidChart's YAxis: keeps the settings as called; field P is the label position.
package com.github.mikephil.charting.components;

public final class YAxis extends AxisBase {
    public YAxisLabelPosition P;

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public enum AxisDependency {
        LEFT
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
