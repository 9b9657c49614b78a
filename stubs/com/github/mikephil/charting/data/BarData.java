// Stand-in for MPAndroidChart's BarData: the bar data sets and the bar width as set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Only stored here; MPAndroidChart's BarData uses this width to lay out bars.
 */
public class BarData extends ChartData<IBarDataSet> {
    private float barWidth;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }
}
