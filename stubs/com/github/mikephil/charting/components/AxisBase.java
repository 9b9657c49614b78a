// Stand-in for MPAndroidChart's AxisBase (never named by the app): the axis settings XAxis and
// YAxis share.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private float axisMinimum;
    private IAxisValueFormatter valueFormatter;

    /** A setter whose constant argument was removed (its setting is unknown); nothing draws it. */
    public void a() {
    }

    /** setAxisMinimum(float). */
    public void a(float min) {
        axisMinimum = min;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
