// Stand-in for the support library's NotificationCompat under its ProGuard name
// android.support.v4.app.u, with Builder as u.b: the letter setters and the public fields the code
// writes directly (B color, u_2 group summary, t group, e content intent, m chronometer,
// M the base Notification for defaults, flags, icon and time) are applied by a() (build) onto a
// framework Notification.Builder. No channel id reaches it, so it posts on one default channel.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class u {

    public static class b {
        private static final String CHANNEL_ID = "default";

        public int B;
        public boolean u_2;
        public String t;
        public PendingIntent e;
        public boolean m;
        public Notification M = new Notification();

        private final Context context;
        private CharSequence title;
        private CharSequence text;
        private int lights;
        private final List<Notification.Action> actions = new ArrayList<>();

        /** Builder(Context); the byte marks a removed constant argument. */
        public b(Context context, byte unused) {
            this.context = context;
        }

        /** setSmallIcon. */
        public b a(int icon) {
            M.icon = icon;
            return this;
        }

        /** setLights, with a fixed on/off rhythm. */
        public b b(int argb) {
            lights = argb;
            return this;
        }

        /** setContentTitle. */
        public b a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setContentText. */
        public b b(CharSequence text) {
            this.text = text;
            return this;
        }

        /** setWhen. */
        public b a(long when) {
            M.when = when;
            return this;
        }

        /** addAction. */
        public b a(int icon, CharSequence title, PendingIntent intent) {
            actions.add(new Notification.Action(icon, title, intent));
            return this;
        }

        /** setAutoCancel. */
        public b a(boolean autoCancel) {
            a(Notification.FLAG_AUTO_CANCEL, autoCancel);
            return this;
        }

        /** setFlag: sets or clears a Notification flag (2 = FLAG_ONGOING_EVENT). */
        public void a(int mask, boolean value) {
            if (value) {
                M.flags |= mask;
            } else {
                M.flags &= ~mask;
            }
        }

        /** build. */
        public Notification a() {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Default", NotificationManager.IMPORTANCE_DEFAULT));
            Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(M.icon)
                    .setColor(B)
                    .setGroupSummary(u_2)
                    .setGroup(t)
                    .setContentIntent(e)
                    .setUsesChronometer(m)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setWhen(M.when)
                    .setDefaults(M.defaults);
            if (lights != 0) {
                builder.setLights(lights, 1000, 1000);
            }
            for (Notification.Action action : actions) {
                builder.addAction(action);
            }
            Notification notification = builder.build();
            notification.flags |= M.flags;
            return notification;
        }
    }
}
