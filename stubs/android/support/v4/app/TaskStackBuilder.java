// Stand-in for the support library's TaskStackBuilder under its real name: the same class as
// android.support.v4.app.ac, with the real create(Context).
package android.support.v4.app;

import android.content.Context;

public class TaskStackBuilder extends ac {
    TaskStackBuilder(Context context) {
        super(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }
}
