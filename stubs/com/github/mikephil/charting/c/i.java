// Stand-in for MPAndroidChart's YAxis under its ProGuard name com.github.mikephil.charting.c.i:
// components.YAxis extends it; nested a_2 is YAxis.AxisDependency.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.AxisBase;

public abstract class i extends AxisBase {
    /** AxisDependency; a is LEFT. */
    public enum a_2 {
        a
    }
}
