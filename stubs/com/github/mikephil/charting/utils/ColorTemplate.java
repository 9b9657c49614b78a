// Stand-in for MPAndroidChart's ColorTemplate: VORDIPLOM_COLORS is a five-colour palette for bar
// colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {
    /**
     * Other colours than MPAndroidChart's VORDIPLOM_COLORS, same count.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(230, 245, 155), Color.rgb(255, 205, 140), Color.rgb(160, 220, 235),
            Color.rgb(200, 180, 230), Color.rgb(250, 160, 160)};

    private ColorTemplate() {
    }
}
