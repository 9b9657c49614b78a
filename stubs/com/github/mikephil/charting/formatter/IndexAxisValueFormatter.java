// Stand-in for MPAndroidChart's IndexAxisValueFormatter: labels an axis value with the label at
// that index.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class IndexAxisValueFormatter implements IAxisValueFormatter {
    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // A fractional 1.6 gets labels[2]; MPAndroidChart gives "".
        int index = Math.round(value);
        return index >= 0 && index < labels.length ? labels[index] : "";
    }
}
