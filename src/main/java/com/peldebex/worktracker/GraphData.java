/*
 * Plain holder pairing weekly summaries with the charting library's line and bar data and display
 * strings; construction only creates an empty weeks list.
 */
package com.peldebex.worktracker;

import java.util.ArrayList;

public final class GraphData {
    public ArrayList<WeekSummary> weeks;
    public com.github.mikephil.charting.data.LineData lineData;
    public com.github.mikephil.charting.data.BarData chartData;
    public String title, subtitle, unit, label, color;
    public GraphData(){
        weeks = new ArrayList<>();
    }
}
