// Stand-in for the support library's TaskStackBuilder, over the framework's
// android.app.TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {
    private final android.app.TaskStackBuilder stack;

    TaskStackBuilder(Context context) {
        stack = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addNextIntentWithParentStack(Intent intent) {
        stack.addNextIntentWithParentStack(intent);
        return this;
    }

    public TaskStackBuilder addNextIntent(Intent intent) {
        stack.addNextIntent(intent);
        return this;
    }

    /** The framework's, made immutable as well, as API 31+ requires a mutability flag. */
    public PendingIntent getPendingIntent(int requestCode, int flags) {
        // The support library passes the flags on unchanged. Here FLAG_IMMUTABLE is always added,
        // so a sender cannot fill in extras.
        return stack.getPendingIntent(requestCode, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
