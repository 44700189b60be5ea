/*
 * Stand-in for the support library's ContextCompat (obfuscated as c): permission check.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class c {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
