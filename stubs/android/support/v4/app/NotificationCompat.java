// Stand-in for the support library's NotificationCompat under its real name: the same class as
// android.support.v4.app.u, and NotificationCompat.Builder is u.b with the chained setters
// returning NotificationCompat.Builder.
package android.support.v4.app;

import android.content.Context;

public class NotificationCompat extends u {

    public static class Builder extends u.b {
        public Builder(Context context, byte unused) {
            super(context, unused);
        }

        @Override
        public Builder a(int icon) {
            super.a(icon);
            return this;
        }

        @Override
        public Builder b(int argb) {
            super.b(argb);
            return this;
        }

        @Override
        public Builder a(CharSequence title) {
            super.a(title);
            return this;
        }

        @Override
        public Builder b(CharSequence text) {
            super.b(text);
            return this;
        }
    }
}
