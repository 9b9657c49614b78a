// Stand-in for the support library's ContextCompat under its ProGuard name android.support.v4.a.a_2:
// the same class as ContextCompat, with c(Context, int) getColor and a(Context, int) getDrawable.
package android.support.v4.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class a_2 extends ContextCompat {

    /** getColor. */
    public static int c(Context context, int id) {
        return getColor(context, id);
    }

    /** getDrawable. */
    public static Drawable a(Context context, int id) {
        return getDrawable(context, id);
    }
}
