/*
 * Stand-in for the support library's AppCompatActivity: the action bar is the window's
 * framework action bar, wrapped in the stand-in ActionBar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    /** Returns null when the window has no action bar. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
