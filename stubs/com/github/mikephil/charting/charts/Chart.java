// Stand-in for MPAndroidChart's Chart base (never named by the app): a plain View that keeps the
// data, axes, description and legend settings as called, draws nothing, and on a tap selects the
// entry under it (the width split evenly over the first data set's entries) and calls the
// OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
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
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ChartTouchListener touchListener = new ChartTouchListener();
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlighted;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    /** valuesToHighlight(). */
    public boolean q() {
        return highlighted != null;
    }

    /** highlightValue(null): clears the highlight without calling the listener. */
    public void p() {
        highlighted = null;
    }

    /** highlightValues(null): clears the highlight and the touch listener's last one. */
    public void t() {
        highlighted = null;
        touchListener.last = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTapEnabled || data == null) {
            return super.onTouchEvent(event);
        }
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
            highlight = new Highlight(entry.b(), 0);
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

        /** setLastHighlighted(Highlight). */
        public void a(Highlight highlight) {
            last = highlight;
        }
    }
}
