// Stand-in for MPAndroidChart's BarChart: a plain View (see Chart) holding a BarData, drawing each
// entry as a bar in its slot.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawEntry(Canvas canvas, Paint paint, float left, float right, float top, float bottom) {
        float gap = (right - left) / 10;
        canvas.drawRect(left + gap, Math.min(top, bottom - 2), right - gap, bottom, paint);
    }

    public void setDrawBarShadow(boolean enabled) {
        // The shadow and value-label settings are only stored and never drawn, unlike
        // MPAndroidChart's BarChart.
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }
}
