/*
 * Stand-in for the support library's AlertDialog and its Builder: the builder's field a holds the
 * parameters, and a() builds a framework AlertDialog from them.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {
    AlertDialog(Context context) {
        super(context);
    }

    /** Dialog parameters, set by the builder or directly by the caller. */
    public static class Params {
        public final Context a;
        public CharSequence message;
        /** Positive button text and listener. */
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        /** Negative button text and listener. */
        public CharSequence k;
        public DialogInterface.OnClickListener l;

        Params(Context context) {
            a = context;
        }
    }

    /** The builder. */
    public static class Builder {
        public final Params a;

        public Builder(Context context) {
            a = new Params(context);
        }

        /** Sets the message. */
        public Builder b(CharSequence message) {
            a.message = message;
            return this;
        }

        /** Creates the dialog from the parameters. */
        public AlertDialog a() {
            AlertDialog dialog = new AlertDialog(a.a);
            dialog.setMessage(a.message);
            if (a.i != null) {
                dialog.setButton(BUTTON_POSITIVE, a.i, a.j);
            }
            if (a.k != null) {
                dialog.setButton(BUTTON_NEGATIVE, a.k, a.l);
            }
            return dialog;
        }
    }
}
