// Stand-in for MPAndroidChart's ILineDataSet under its ProGuard name
// com.github.mikephil.charting.f.b.e (implemented by data.j).
package com.github.mikephil.charting.f.b;

public interface e {
}
