// Stand-in for MPAndroidChart's Description (never named by the app; returned by getDescription()).
package com.github.mikephil.charting.components;

public final class Description extends ComponentBase {
}
