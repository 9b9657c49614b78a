// Stand-in for MPAndroidChart's IAxisValueFormatter under its ProGuard name
// com.github.mikephil.charting.d.d: a(float) gives an axis label.
package com.github.mikephil.charting.d;

public interface d {
    String a(float value);
}
