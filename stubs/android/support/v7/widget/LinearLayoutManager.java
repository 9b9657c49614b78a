// Stand-in for recyclerview-v7's LinearLayoutManager: sets the orientation in which its
// RecyclerView stacks the rows; a(int) is setOrientation.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.i {
    public static final int VERTICAL = 1;

    private int orientation = VERTICAL;
    private RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    /** setOrientation. */
    public void a(int orientation) {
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
