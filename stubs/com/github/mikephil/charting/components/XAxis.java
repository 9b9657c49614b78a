// Stand-in for MPAndroidChart's XAxis: keeps the settings as called (see AxisBase) and its
// position.
package com.github.mikephil.charting.components;

public final class XAxis extends AxisBase {
    private XAxisPosition position;

    public enum XAxisPosition {
        /**
         * Only BOTTOM exists here; MPAndroidChart's enum has more positions.
         */
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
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
