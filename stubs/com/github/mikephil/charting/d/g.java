// Stand-in for MPAndroidChart's IndexAxisValueFormatter under its ProGuard name
// com.github.mikephil.charting.d.g: labels an axis value with the label at that index.
package com.github.mikephil.charting.d;

public class g implements d {
    private final String[] labels;

    public g(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String a(float value) {
        int index = Math.round(value);
        return index >= 0 && index < labels.length ? labels[index] : "";
    }
}
