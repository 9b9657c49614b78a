// Stand-in for MPAndroidChart's YAxis: keeps the settings as called (see AxisBase), its label
// position and whether it draws the zero line.
package com.github.mikephil.charting.components;

public final class YAxis extends AxisBase {
    private YAxisLabelPosition position;
    private boolean drawZeroLine;

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public enum AxisDependency {
        /**
         * Only LEFT exists here; MPAndroidChart also has RIGHT.
         */
        LEFT
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }
}
