// Stand-in for MPAndroidChart's IBarDataSet under its ProGuard name
// com.github.mikephil.charting.f.b.a_2 (implemented by data.b).
package com.github.mikephil.charting.f.b;

public interface a_2 {
}
