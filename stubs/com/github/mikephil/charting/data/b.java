// Stand-in for MPAndroidChart's BarDataSet under its ProGuard name
// com.github.mikephil.charting.data.b.
package com.github.mikephil.charting.data;

import java.util.List;

public class b extends DataSet<BarEntry> implements com.github.mikephil.charting.f.b.a_2 {
    public b(List<BarEntry> values, String label) {
        super(values, label);
    }
}
