// Stand-in for appcompat's AlertDialog under its real name: the same class as
// android.support.v7.app.b, with the real-named Builder over b.a_2.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends b {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends b.a_2 {
        public Builder(Context context) {
            super(context);
        }

        public Builder setMessage(CharSequence message) {
            b(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a(text, listener);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            a(textId, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            b(text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            b(textId, listener);
            return this;
        }

        public AlertDialog create() {
            return apply(new AlertDialog(context));
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
