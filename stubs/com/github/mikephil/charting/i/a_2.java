// Stand-in for MPAndroidChart's ColorTemplate under its ProGuard name
// com.github.mikephil.charting.i.a_2: e is a five-colour palette for bar colours.
package com.github.mikephil.charting.i;

import android.graphics.Color;

public final class a_2 {
    public static final int[] e = {
            Color.rgb(230, 245, 155), Color.rgb(255, 205, 140), Color.rgb(160, 220, 235),
            Color.rgb(200, 180, 230), Color.rgb(250, 160, 160)};

    private a_2() {
    }
}
