/*
 * Stand-in for the support library's AlertDialog (obfuscated as c) and its Builder (c.a): the
 * builder's field a holds the parameters, and a() builds a framework AlertDialog from them.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class c extends android.app.AlertDialog {
    c(Context context) {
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
    public static class a {
        public final Params a;

        public a(Context context) {
            a = new Params(context);
        }

        /** Sets the message. */
        public a b(CharSequence message) {
            a.message = message;
            return this;
        }

        /** Creates the dialog from the parameters. */
        public c a() {
            c dialog = new c(a.a);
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
