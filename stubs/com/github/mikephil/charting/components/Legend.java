// Stand-in for MPAndroidChart's Legend (never named by the app; returned by getLegend()).
package com.github.mikephil.charting.components;

public final class Legend extends ComponentBase {
}
