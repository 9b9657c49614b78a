// Stand-in for the design library's CoordinatorLayout: a plain FrameLayout (no behaviors);
// Snackbar shows in it.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CoordinatorLayout extends android.widget.FrameLayout {
    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
