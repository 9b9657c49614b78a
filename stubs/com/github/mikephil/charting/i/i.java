// Stand-in for MPAndroidChart's Utils under its ProGuard name com.github.mikephil.charting.i.i:
// a(float) is convertDpToPixel.
package com.github.mikephil.charting.i;

import android.content.res.Resources;

public final class i {
    private i() {
    }

    public static float a(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
