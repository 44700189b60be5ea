/*
 * Stand-in for the support library's ActionBar (obfuscated member names as the app calls them):
 * forwards to the framework ActionBar.
 */
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Shows the title. */
    public void a() {
        bar.setDisplayShowTitleEnabled(true);
    }

    /** Sets the title. */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    /** Shows (true) or hides (false) the bar. */
    public void b(boolean visible) {
        if (visible) {
            bar.show();
        } else {
            bar.hide();
        }
    }

    /** Shows the bar. */
    public void c() {
        bar.show();
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
