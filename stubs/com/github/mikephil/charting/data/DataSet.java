// Stand-in for MPAndroidChart's DataSet (never named by the app): the entries, label and colours
// that BarDataSet and LineDataSet share.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<E extends Entry> {
    private final List<E> values;
    private final String label;
    private int[] colors;

    protected DataSet(List<E> values, String label) {
        // A null list stays null here; MPAndroidChart's DataSet swaps in an empty list.
        this.values = values;
        this.label = label;
    }

    /** The entries, in the order given (read by the charts to find a tapped entry). */
    public List<E> getValues() {
        return values;
    }

    /** The colour of the entry at index (colours repeat; grey when none is set), read by the charts. */
    public int getColor(int index) {
        return colors == null ? 0xff9e9e9e : colors[index % colors.length];
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setColor(int color) {
        colors = new int[] {color};
    }
}
