// Stand-in for MPAndroidChart's LineChart: a plain View (see Chart) holding a LineData, drawing
// each entry as a point in its slot.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawEntry(Canvas canvas, Paint paint, float left, float right, float top, float bottom) {
        // Draws one dot per entry and no connecting line, unlike MPAndroidChart's LineChart.
        canvas.drawCircle((left + right) / 2, top, paint.getTextSize() / 4, paint);
    }
}
