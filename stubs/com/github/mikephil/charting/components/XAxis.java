// Stand-in for MPAndroidChart's XAxis: keeps the settings as called; field O is the position.
package com.github.mikephil.charting.components;

public final class XAxis extends AxisBase {
    public XAxisPosition O;

    public enum XAxisPosition {
        BOTTOM
    }

    /** A setter whose constant argument was removed (its setting is unknown); nothing draws it. */
    public void h() {
    }

    /** A setter whose constant argument was removed (its setting is unknown); nothing draws it. */
    public void q() {
    }

    /** A setter whose constant argument was removed (its setting is unknown); nothing draws it. */
    public void l() {
    }
}
