/*
 * Stand-in for the support library's MenuItemCompat: turns a menu item's refresh spinner on (b)
 * and off (a) through its action view.
 */
package android.support.v4.view;

import android.app.ActivityThread;
import android.view.MenuItem;
import android.widget.ProgressBar;

public final class MenuItemCompat {
    /** Spinner off: clears the action view. */
    public static void a(MenuItem item) {
        item.setActionView(null);
    }

    /** Spinner on: an indeterminate ProgressBar as the action view. */
    public static void b(MenuItem item) {
        ProgressBar spinner = new ProgressBar(ActivityThread.currentApplication());
        spinner.setIndeterminate(true);
        item.setActionView(spinner);
    }
}
