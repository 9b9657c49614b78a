// Stand-in for MPAndroidChart's LineChart: a plain View (see Chart) holding a LineData
// (com.github.mikephil.charting.data.i).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class LineChart extends Chart<com.github.mikephil.charting.data.i> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
