// Stand-in for thoughtbot expandable-recycler-view's ChildViewHolder under its ProGuard name
// com.thoughtbot.expandablerecyclerview.viewholders.a_2: the holder of a row inside a group.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class a_2 extends RecyclerView.w {
    public a_2(View itemView) {
        super(itemView);
    }
}
