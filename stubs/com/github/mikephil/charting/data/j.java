// Stand-in for MPAndroidChart's LineDataSet under its ProGuard name
// com.github.mikephil.charting.data.j; the public fields are its styling settings as the app writes
// them (x drawFilled, s drawCircles, t drawCircleHole, r circle radius, w line width, q mode,
// v fill alpha), kept as set.
package com.github.mikephil.charting.data;

import java.util.List;

public class j extends DataSet<Entry> implements com.github.mikephil.charting.f.b.e {
    public boolean x;
    public boolean s;
    public boolean t;
    public float r;
    public float w;
    public a_2 q;
    public int v;
    private com.github.mikephil.charting.c.i.a_2 axisDependency;
    private int circleColor;
    private int fillColor;

    /** LineDataSet.Mode; c is CUBIC_BEZIER. */
    public enum a_2 {
        c
    }

    public j(List<Entry> values, String label) {
        super(values, label);
    }

    /** setAxisDependency(AxisDependency). */
    public void d(com.github.mikephil.charting.c.i.a_2 dependency) {
        axisDependency = dependency;
    }

    /** A setter whose constant argument was removed (its setting is unknown); nothing draws it. */
    public void k() {
    }

    /** setCircleColor(int). */
    public void h(int color) {
        circleColor = color;
    }

    /** setFillColor(int). */
    public void g(int color) {
        fillColor = color;
    }
}
