// Stand-in for MPAndroidChart's ILineDataSet (implemented by LineDataSet).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
