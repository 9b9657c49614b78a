// Stand-in for MPAndroidChart's XAxis: keeps the settings as called (see AxisBase) and its
// position.
package com.github.mikephil.charting.components;

public final class XAxis extends AxisBase {
    private XAxisPosition position;

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
