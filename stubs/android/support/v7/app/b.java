// Stand-in for appcompat's AlertDialog under its ProGuard name android.support.v7.app.b, over the
// framework's android.app.AlertDialog. Its Builder b.a_2 keeps title, message and buttons, and the
// AlertParams fields the code writes (a.r cancelable, a.t dismiss listener); a() (create) applies
// them all to a new dialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class b extends android.app.AlertDialog {

    protected b(Context context) {
        super(context);
    }

    /** AlertController.AlertParams: only the fields the code writes. */
    public static class AlertParams {
        public boolean r = true;
        public DialogInterface.OnDismissListener t;
    }

    public static class a_2 {
        public final AlertParams a = new AlertParams();
        final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public a_2(Context context) {
            this.context = context;
        }

        /** setTitle. */
        public a_2 a(int titleId) {
            return a(context.getText(titleId));
        }

        /** setTitle. */
        public a_2 a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setMessage. */
        public a_2 b(int messageId) {
            return b(context.getText(messageId));
        }

        /** setMessage. */
        public a_2 b(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setPositiveButton. */
        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            return a(context.getText(textId), listener);
        }

        /** setPositiveButton. */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** setNegativeButton. */
        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            return b(context.getText(textId), listener);
        }

        /** setNegativeButton. */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** create. */
        public b a() {
            return apply(new b(context));
        }

        <D extends b> D apply(D dialog) {
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(a.r);
            dialog.setOnDismissListener(a.t);
            return dialog;
        }
    }
}
