/*
 * Pages through one channel's items. onCreate reads the list screen's extras, including start
 * position, channel id, title, link mode, ad flags, Up intent and feed-only flag, and passes them
 * to onPrepareContent. It then installs the subclass's pager adapter and starts loader 1 over the
 * channel's items. A finished load hands the cursor to the adapter and calls into the pager with
 * the start position. The options menu joins the subclass's menu resource with a share action for
 * the current item.
 */
package com.mivorio.dev712252.app763417;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class RSSContentActivity
        extends MivorioActivity
        implements
        LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener {
    protected ViewPager pager;
    protected ContentPagerAdapter pagerAdapter;
    String title = "";
    boolean openLinkInApp = false;
    /**
     * Stays 0 when the intent has no extras; with extras but no CHANNELID it becomes -1.
     */
    private long channelId = 0;
    /**
     * Start index from the POSITION extra; 0 when extras exist without it.
     */
    private int position = -1;
    private Intent upIntent;
    private boolean suppressAdmob;
    private boolean suppressAds;
    /**
     * When true, the loader keeps only rows whose last_update is on or after a date stored per
     * channel.
     */
    private boolean onlyShowFeed = false;

    protected abstract void onPrepareContent(Bundle extras);

    @Override
    protected final String getSubtitle() { return title; }

    /**
     * Example: content "" and description null fall through to summary; a null summary becomes "".
     */
    protected static String getContentText(Cursor cursor) {
        // Use content over description if present, else use the summary
        String textContent = cursor.getString(cursor.getColumnIndexOrThrow("content"));

        if (textContent == null || textContent.equals("")) {
            textContent = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        }

        if (textContent == null || textContent.equals("")) {
            textContent = cursor.getString(cursor.getColumnIndexOrThrow("summary"));

            if (textContent == null) {
                textContent = "";
            }
        }

        return textContent;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {
                "_id",
                "title",
                "summary",
                "description",
                "content",
                "link",
                "media_link",
                "pubdate",
                "_data",
                "thumb"
        };
        String selection = "channel_id = ?";
        String channelIdStr = Long.toString(channelId);
        String selectionArgs[] = { channelIdStr };

        // The preferences are keyed by the channel id string; with no stored date the whole
        // channel is loaded.
        if (onlyShowFeed) {
            // Get the RSS refresh date
            SharedPreferences dates = getSharedPreferences("com.mivorio.dev712252.app763417.RssRefreshDates", MODE_PRIVATE);
            String dateLimit = null;

            if (dates != null) {
                dateLimit = dates.getString(channelIdStr, null);
            }

            if (dateLimit != null) {
                selection += " AND last_update >= ?";
                selectionArgs = new String[]{channelIdStr, dateLimit};
            }
        }

        return new CursorLoader(this,
                FeedContract.ItemUris.CONTENT_URI,
                projection,
                selection,
                selectionArgs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // getMenuResource is evaluated each time the menu is built, so it sees the pager and
        // cursor state of that moment.
        menuInflater.inflate(getMenuResource(), menu);

        // The share action is added after inflating, always on the bar, and uses R.id.share, which
        // onOptionsItemSelected handles.
        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    protected abstract int getMenuResource();

    @Override
    public void onLoaderReset(Loader loader) {
        pagerAdapter.changeCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        Intent shareIntent;
        switch (item.getItemId()) {

            // Without an upIntent, Up is left to the default handling.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                if (upIntent != null) {
                    IntentLauncher.launch(this, upIntent);
                    handled = true;
                    break;
                }
                handled = super.onOptionsItemSelected(item);
                break;

            case R.id.share:
                int currentIndex = pager.getCurrentItem();

                shareIntent = null;
                Cursor cursor = pagerAdapter.getCursor();

                // Sharing needs a cursor with rows; the text is "title: " followed by the link, or
                // the link alone when the title is empty.
                if (currentIndex >= 0 && cursor != null && cursor.getCount() > 0) {
                    cursor.moveToPosition(currentIndex);
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));

                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            (title != null && !title.equals("") ? title + ": " : "") + link);
                }

                if (shareIntent != null) {
                    startActivity(shareIntent);
                }

                // Reported as handled even when nothing was shared.
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    protected abstract ContentPagerAdapter createPagerAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            if (extras != null) {
                position = extras.getInt("POSITION", 0);
                channelId = extras.getLong("CHANNELID", -1L);
                title = extras.getString("FEED_LIST_ACTIVITY_TITLE");
                openLinkInApp = extras.getBoolean("OPEN_LINK_IN_APP", false);
                suppressAdmob = extras.getBoolean("SUPPRESS_ADMOB", false);
                suppressAds = extras.getBoolean("SUPPRESS_ADS", false);
                upIntent = extras.getParcelable("UP_INTENT");
                onlyShowFeed = extras.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);

                onPrepareContent(extras);
            }
        }

        // The FEED_LIST_ACTIVITY_TITLE extra may be absent, so title is forced to "" for the
        // action bar and getSubtitle.
        if (title == null) {
            title = "";
        }

        // Get the Action Bar so that we can use it's API
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.c();

            actionBar.a(title);
        }

        pager = getPager();
        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        pagerAdapter = createPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Runs after the extras are read, because onCreateLoader builds its selection from
        // channelId and onlyShowFeed.
        getSupportLoaderManager().initLoader(1, null, this);

        // suppressAds skips the banner; suppressAdmob is passed on to the ad loader.
        if (!suppressAds) {
            AdLoader.loadAdsWithPlacement(
                this,
                findViewById(R.id.contentAdLayout),
                AdConfig.AdPlacement.BANNER,
                suppressAdmob);
        }
    }

    protected abstract ViewPager getPager();

    public void onClick(View view) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;

        switch (loader.n) {
        case 1:
            if (pagerAdapter != null) {
                pagerAdapter.changeCursor(cursor);
            }

            if (pager != null) {
                pager.a(position, false);
                // b is this class's own page callback, which is empty here, so the call matters
                // only in a subclass that overrides it.
                b(position);
            }

            break;
        }
    }

    @Override
    public void a(int position, float positionOffset) {
        // Do nothing
    }

    @Override
    public void b(int position) {
    }

    @Override
    public void a(int state) {
        // Do nothing
    }
}
