package com.mivorio.dev712252.app763417;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;

/**
 * Titles of the feed screens listed in activity_000_classes, and the menu items that open them.
 */
public final class FeedTitles {

    private FeedTitles() {}

    /**
     * The label of the feed screen at index in activity_000_classes, or the app's label when the
     * index names no screen.
     */
    public static String getTitle(Context context, int index) {
        String[] classes = context.getResources().getStringArray(R.array.activity_000_classes);
        PackageManager pm = context.getPackageManager();
        if (index >= 0 && index < classes.length) {
            try {
                ComponentName component = new ComponentName(context, context.getPackageName() + "." + classes[index]);
                return pm.getActivityInfo(component, 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    /**
     * Opens the feed screen whose position in activity_000_classes is the item's order. Returns
     * false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
        int index = item.getOrder();
        if (item.getGroupId() != R.id.feed_screens || index < 0 || index >= classes.length) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getPackageName() + "." + classes[index]);
        IntentLauncher.launch(activity, intent);
        return true;
    }
}
