// Stand-in for MPAndroidChart's Chart base (never named by the app): a plain View that keeps the
// data, axes, description and legend settings as called, and on a tap selects the entry under it
// (the width split evenly over the first data set's entries) and calls the
// OnChartValueSelectedListener. It draws each data set's entries in those same slots, in the set's
// colours and scaled to the largest value (drawEntry: a bar or a point), or the no-data text in
// its colour when there are no entries.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private String noDataText;
    private int noDataTextColor;
    private boolean highlightPerTapEnabled = true;
    private boolean highlightPerDragEnabled;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean scaleEnabled;
    /**
     * The description, legend and axes are kept as set but never drawn, unlike MPAndroidChart,
     * which draws them.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ChartTouchListener touchListener = new ChartTouchListener();
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlighted;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Draws one entry whose slot runs from left to right, its value at top, the axis at bottom. */
    protected abstract void drawEntry(Canvas canvas, Paint paint, float left, float right, float top, float bottom);

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || ((DataSet<?>) data.getDataSets().get(0)).getValues().isEmpty()) {
            // No text shows until setNoDataText is called; MPAndroidChart shows its own default
            // message. The text also shows here when the first set is empty, where MPAndroidChart
            // checks only for null data.
            if (noDataText != null) {
                paint.setColor(noDataTextColor);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        float max = 0;
        for (Object set : data.getDataSets()) {
            for (Entry entry : ((DataSet<?>) set).getValues()) {
                max = Math.max(max, entry.getY());
            }
        }
        float slot = (float) getWidth() / ((DataSet<?>) data.getDataSets().get(0)).getValues().size();
        float bottom = getHeight() - paint.getTextSize();
        for (Object set : data.getDataSets()) {
            List<? extends Entry> entries = ((DataSet<?>) set).getValues();
            for (int index = 0; index < entries.size(); index++) {
                paint.setColor(((DataSet<?>) set).getColor(index));
                float top = bottom - (max > 0 ? entries.get(index).getY() / max : 0) * (bottom - paint.getTextSize());
                drawEntry(canvas, paint, index * slot, (index + 1) * slot, top, bottom);
            }
        }
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ChartTouchListener getOnTouchListener() {
        return touchListener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public boolean valuesToHighlight() {
        return highlighted != null;
    }

    /** Sets the highlight without calling the listener (the app passes null to clear it). */
    public void highlightValue(Highlight highlight) {
        highlighted = highlight;
    }

    /** Sets the highlight and the touch listener's last one (the app passes null to clear both). */
    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights == null || highlights.length == 0 ? null : highlights[0];
        touchListener.last = highlighted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTapEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        // Only the lift of a tap selects. The drag-highlight, pinch-zoom and scale settings are
        // stored but ignored here, whereas MPAndroidChart highlights during a drag and zooms.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            selectAt(event.getX());
        }
        return true;
    }

    /** A tap on the entry already selected, or where there is none, selects nothing. */
    private void selectAt(float x) {
        List<? extends Entry> entries = ((DataSet<?>) data.getDataSets().get(0)).getValues();
        Entry entry = null;
        Highlight highlight = null;
        if (!entries.isEmpty()) {
            int index = getWidth() > 0 ? (int) (x * entries.size() / getWidth()) : 0;
            entry = entries.get(Math.max(0, Math.min(entries.size() - 1, index)));
            highlight = new Highlight(entry.getX(), 0);
        }
        if (highlight == null || highlight.equalTo(touchListener.last)) {
            touchListener.last = null;
            highlighted = null;
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            touchListener.last = highlight;
            highlighted = highlight;
            if (selectionListener != null) {
                selectionListener.onValueSelected(entry, highlight);
            }
        }
    }

    /** Stand-in for ChartTouchListener (never named by the app): keeps the last tapped highlight. */
    public static final class ChartTouchListener {
        private Highlight last;

        public void setLastHighlighted(Highlight highlight) {
            last = highlight;
        }
    }
}
