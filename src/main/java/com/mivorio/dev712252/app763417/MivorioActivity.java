package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

/**
 * Base of every activity: applies the theme, sets the content view and the action bar from the
 * methods that subclasses override, and decides about ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Shows ads even when the app is ad-free. */
    protected static boolean forceAds = false;

    /** Whether ads are enabled, resolved once and then kept. */
    public static class AdState {
        public boolean resolved;
        public boolean adsEnabled;
    }

    /**
     * The billing answer: whether the ad-free purchase was made. There is no store here, so the
     * app is unpaid.
     */
    public static boolean isAdFree(Context context) {
        return false;
    }

    protected boolean supportsAdBanner() { return false; }

    protected String getActionBarTitle() { return null; }

    protected String getSubtitle() { return null; }

    protected void onColumnsChanged(int numColumns) {}

    public String[] getExtraShareTypes() { return new String[0]; }

    public String[] getExtraStrings() { return new String[0]; }

    protected boolean usesPagerLayout() { return false; }

    protected boolean usesPhotoLayout() { return false; }

    /** Sets the content view of a list or pager screen. */
    protected void setContentLayout() {}

    /** Sets the content view of a photo screen. */
    protected void setLayout() {}

    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean shouldShowAds() { return true; }

    public FeedDataSource getAdapter() { return null; }

    protected boolean showsUpButton() { return false; }

    /** The theme given by the launching intent, else the one in force (the manifest's). */
    @Override
    public int getThemeResId() {
        return getIntent().getIntExtra("ThemeResourceId", super.getThemeResId());
    }

    /** Loads the banner into contentAdLayout where the screen has one and ads are on. */
    protected void setupAds() {
        if (supportsAdBanner() && shouldShowAds()) {
            AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);

        if (usesPhotoLayout()) {
            setLayout();
        } else {
            setContentLayout();
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String title = getActionBarTitle();
            if (title != null) {
                actionBar.a(title);
            }
            actionBar.setSubtitle(getSubtitle());
            actionBar.setDisplayHomeAsUpEnabled(showsUpButton());
        }
    }
}
