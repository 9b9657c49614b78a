// Stand-in for MPAndroidChart's BarData under its ProGuard name
// com.github.mikephil.charting.data.a_2; field a is the bar width.
package com.github.mikephil.charting.data;

import java.util.List;

public class a_2 extends ChartData<com.github.mikephil.charting.f.b.a_2> {
    public float a;

    public a_2(List<com.github.mikephil.charting.f.b.a_2> dataSets) {
        super(dataSets);
    }
}
