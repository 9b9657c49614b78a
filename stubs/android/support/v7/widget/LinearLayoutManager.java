// Stand-in for recyclerview-v7's LinearLayoutManager: sets the orientation in which its
// RecyclerView stacks the rows.
package android.support.v7.widget;

import android.content.Context;

/**
 * Takes any orientation unchecked; the real class throws on invalid values.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    private int orientation = VERTICAL;
    private RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) {
            recyclerView.setOrientation(orientation);
        }
    }

    @Override
    void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOrientation(orientation);
    }
}
