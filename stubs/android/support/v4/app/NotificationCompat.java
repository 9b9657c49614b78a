// Stand-in for the support library's NotificationCompat, with Builder: the setters keep their values
// and build() applies them onto a framework Notification.Builder. No channel id reaches it, so it
// posts on one default channel.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NotificationCompat {

    public static class Builder {
        private static final String CHANNEL_ID = "default";

        private int mColor;
        private boolean mGroupSummary;
        private String mGroupKey;
        private PendingIntent mContentIntent;
        private boolean mUseChronometer;
        private final Notification mNotification = new Notification();

        private final Context context;
        private CharSequence title;
        private CharSequence text;
        private int lights;
        private int lightsOnMs;
        private int lightsOffMs;
        private final List<Notification.Action> actions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSmallIcon(int icon) {
            mNotification.icon = icon;
            return this;
        }

        public Builder setColor(int argb) {
            mColor = argb;
            return this;
        }

        public Builder setGroupSummary(boolean isGroupSummary) {
            mGroupSummary = isGroupSummary;
            return this;
        }

        public Builder setGroup(String groupKey) {
            mGroupKey = groupKey;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mContentIntent = intent;
            return this;
        }

        public Builder setUsesChronometer(boolean b) {
            mUseChronometer = b;
            return this;
        }

        public Builder setDefaults(int defaults) {
            mNotification.defaults = defaults;
            return this;
        }

        /** Lights are set on the notification only for a non-zero colour. */
        public Builder setLights(int argb, int onMs, int offMs) {
            lights = argb;
            lightsOnMs = onMs;
            lightsOffMs = offMs;
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setWhen(long when) {
            mNotification.when = when;
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            actions.add(new Notification.Action(icon, title, intent));
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
            return this;
        }

        /** Sets or clears a Notification flag. */
        private void setFlag(int mask, boolean value) {
            if (value) {
                mNotification.flags |= mask;
            } else {
                mNotification.flags &= ~mask;
            }
        }

        public Notification build() {
            // Creates the channel on every build, as API 26+ needs one. The support library's
            // Builder(Context) creates no channel.
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Default", NotificationManager.IMPORTANCE_DEFAULT));
            Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(mNotification.icon)
                    .setColor(mColor)
                    .setGroupSummary(mGroupSummary)
                    .setGroup(mGroupKey)
                    .setContentIntent(mContentIntent)
                    .setUsesChronometer(mUseChronometer)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setWhen(mNotification.when)
                    .setDefaults(mNotification.defaults);
            if (lights != 0) {
                builder.setLights(lights, lightsOnMs, lightsOffMs);
            }
            for (Notification.Action action : actions) {
                builder.addAction(action);
            }
            Notification notification = builder.build();
            notification.flags |= mNotification.flags;
            return notification;
        }
    }
}
