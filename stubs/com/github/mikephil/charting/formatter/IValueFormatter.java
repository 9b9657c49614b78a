// Stand-in for MPAndroidChart's IValueFormatter: getFormattedValue(float) gives a value label (the
// real method also takes the entry, data set index and view port handler, which no caller uses).
package com.github.mikephil.charting.formatter;

public interface IValueFormatter {
    String getFormattedValue(float value);
}
