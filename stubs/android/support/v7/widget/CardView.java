// Stand-in for cardview's CardView: a plain FrameLayout (no card shadow or corners).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CardView extends android.widget.FrameLayout {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
