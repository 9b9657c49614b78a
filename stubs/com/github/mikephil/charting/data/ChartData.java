// Stand-in for MPAndroidChart's ChartData (never named by the app): the data sets of LineData and
// BarData and the calls both take.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public abstract class ChartData<T> {
    private final List<T> dataSets;
    private IValueFormatter valueFormatter;
    private boolean drawValues = true;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    /** The data sets, in the order given (read by the charts to find a tapped entry). */
    public List<T> getDataSets() {
        return dataSets;
    }

    /**
     * Only stored here, unlike MPAndroidChart's ChartData, which hands the formatter on to every
     * data set.
     */
    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Whether values are drawn, as set; nothing draws them. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
