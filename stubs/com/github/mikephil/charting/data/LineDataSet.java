// Stand-in for MPAndroidChart's LineDataSet: keeps its styling settings as set (drawFilled,
// drawCircles, drawCircleHole, circle radius and line width in pixels from dp as the real setters
// convert them, mode, fill alpha, highlight indicators, axis dependency, circle and fill colours).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private boolean drawFilled;
    private boolean drawCircles;
    private boolean drawCircleHole;
    private float circleRadius;
    private float lineWidth;
    private Mode mode;
    private int fillAlpha;
    private boolean drawHighlightIndicators = true;
    private YAxis.AxisDependency axisDependency;
    private int circleColor;
    private int fillColor;

    public enum Mode {
        CUBIC_BEZIER
    }

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    /** Takes dp and keeps pixels, as the real setter does. */
    public void setCircleRadius(float radius) {
        // Any radius is converted here; MPAndroidChart's setter ignores a radius below 1 dp and
        // logs an error.
        circleRadius = Utils.convertDpToPixel(radius);
    }

    /** Takes dp and keeps pixels, as the real setter does. */
    public void setLineWidth(float width) {
        // No clamping here; MPAndroidChart's setter first clamps the width to 0 to 10 dp.
        lineWidth = Utils.convertDpToPixel(width);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        drawHighlightIndicators = enabled;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }
}
