// Stand-in for MPAndroidChart's IValueFormatter under its ProGuard name
// com.github.mikephil.charting.d.f: a(float) gives a value label.
package com.github.mikephil.charting.d;

public interface f {
    String a(float value);
}
