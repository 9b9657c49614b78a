// Stand-in for MPAndroidChart's BarChart: a plain View (see Chart) holding a BarData
// (com.github.mikephil.charting.data.a_2).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class BarChart extends Chart<com.github.mikephil.charting.data.a_2> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }
}
