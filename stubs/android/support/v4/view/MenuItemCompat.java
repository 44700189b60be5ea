/*
 * Stand-in for the support library's MenuItemCompat: the statics of g (a = spinner off,
 * b = spinner on).
 */
package android.support.v4.view;

public final class MenuItemCompat extends g {
}
