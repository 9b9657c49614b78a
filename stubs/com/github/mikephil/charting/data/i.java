// Stand-in for MPAndroidChart's LineData under its ProGuard name com.github.mikephil.charting.data.i.
package com.github.mikephil.charting.data;

import java.util.List;

public class i extends ChartData<com.github.mikephil.charting.f.b.e> {
    public i(List<com.github.mikephil.charting.f.b.e> dataSets) {
        super(dataSets);
    }
}
