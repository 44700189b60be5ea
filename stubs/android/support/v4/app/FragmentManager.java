/*
 * Stand-in for the support library's FragmentManager: wraps the activity's framework
 * FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return manager.beginTransaction();
    }

    public boolean executePendingTransactions() {
        return manager.executePendingTransactions();
    }

    /** Every fragment the app adds is a stand-in Fragment. */
    public Fragment findFragmentByTag(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }
}
