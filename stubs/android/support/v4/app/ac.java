// Stand-in for the support library's TaskStackBuilder under its ProGuard name
// android.support.v4.app.ac, over the framework's android.app.TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ac {
    private final android.app.TaskStackBuilder stack;

    ac(Context context) {
        stack = android.app.TaskStackBuilder.create(context);
    }

    /** create. */
    public static ac a(Context context) {
        return new ac(context);
    }

    /** addNextIntentWithParentStack. */
    public ac b(Intent intent) {
        stack.addNextIntentWithParentStack(intent);
        return this;
    }

    /** addNextIntent. */
    public ac a(Intent intent) {
        stack.addNextIntent(intent);
        return this;
    }

    /** getPendingIntent, with FLAG_UPDATE_CURRENT (immutable, as API 31+ requires a mutability flag). */
    public PendingIntent a(int requestCode) {
        return stack.getPendingIntent(requestCode,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
