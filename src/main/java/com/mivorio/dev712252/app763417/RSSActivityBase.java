/*
 * Shows one RSS channel's items in a grid and keeps the channel refreshed through RssService.
 * onCreate sizes the grid once the first layout pass gives its width, finds this screen's index in
 * a string array of class names, registers the start receiver, calls loadFeed, and then starts a
 * cursor loader over the channel's items. loadFeed inserts the channel row and reads its
 * last_update. If that value is blank, unreadable or over five minutes old, or the load is forced,
 * it clears the value, registers a response receiver and starts the service. A matching completion
 * broadcast stops the indicator, unregisters that receiver and stamps last_update; onPause tears
 * down both receivers and stops the service.
 */
package com.mivorio.dev712252.app763417;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public abstract class RSSActivityBase
        extends MivorioActivity
        implements
        LoaderManager.LoaderCallbacks, FeedAdapter.ItemClickListener, FeedAdapter.ItemShareListener {
    /**
     * Non-null only while a refresh started by loadFeed is outstanding; loadFeed returns at once
     * while it is set, so this screen never starts a second request on top of a pending one.
     */
    private RSSResponseReceiver responseReceiver;
    /**
     * Set by registerStartReceiver and set back to null in onPause, so each onResume registers
     * exactly one fresh instance.
     */
    private RSSStartReceiver startReceiver;
    private MenuItem refreshItem;
    /**
     * Remembers a showRefreshing call made before the options menu existed, so onCreateOptionsMenu
     * can show the indicator once refreshItem is found.
     */
    private boolean refreshPending;
    /**
     * Index of this class's name within R.array.activity_000_classes, found once in onCreate;
     * stays -1 when the class is not listed. It is passed to FeedTitles.getTitle when an item is
     * opened.
     */
    int activityIndex = -1;
    /**
     * Row id parsed from the Uri returned by the channel insert in loadFeed; -1 until then. It
     * keys the last_update updates, the service extras, the item loader's selection and the detail
     * intent.
     */
    private long channelId = -1L;
    protected RecyclerView recyclerView;
    protected FeedAdapter feedAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Both stay 0 until the global layout listener measures the grid.
     */
    int spanCount = 0;
    int itemSize = 0;
    /**
     * This screen's feed. Both receivers compare incoming URLs against it.
     */
    private String feedUrl;

    /**
     * Values that getDisplayMode returns to pick how onItemClick opens an item: the detail screen,
     * the detail screen with OPEN_LINK_IN_APP set, or LinkOpener.
     */
    public static final class LinkOpenMode {
        public static final int IN_APP = 1;
        public static final int IN_APP_LINK = 2;
        public static final int EXTERNAL = 3;

        protected LinkOpenMode() {}

        private static final int[] VALUES = {
                LinkOpenMode.IN_APP,
                LinkOpenMode.IN_APP_LINK,
                LinkOpenMode.EXTERNAL,
        };

        /**
         * Gets all LinkOpenMode values.
         *
         * @return A new int[] object, copied from the internal array.
         */
        public static int[] values() {
            return VALUES.clone();
        }

    }

    /**
     * Registered by loadFeed for FEED_PROCESSED. For a broadcast naming this feed, STARTING true
     * shows the indicator; anything else counts as the refresh having finished.
     */
    public class RSSResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String feed = intent.getStringExtra("URL");
            boolean starting = intent.getBooleanExtra("STARTING", false);

            if (intent.getAction().equals("com.mivorio.dev712252.app763417.intent.action.FEED_STARTING")) {
                showRefreshing();
            }
            else if (feed != null && feed.equals(feedUrl)) {
                if (starting) {
                    showRefreshing();
                }
                else {
                    // Done
                    stopRefreshing();
                    // Clearing responseReceiver here is what lets a later loadFeed call start
                    // another refresh.
                    unregisterResponseReceiver();

                    // loadFeed compares this stored time against now plus five minutes on its next
                    // call.
                    String updateDate = DateFormatter.getCurrentDateString();

                    ContentResolver resolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("last_update", updateDate);

                    resolver.update(
                            FeedContract.FeedUris.CONTENT_URI,
                            values,
                            "_id=?",
                            new String[]{"" + channelId});
                }
            }
        }
    }

    /**
     * Shows the refresh indicator only when the broadcast's URL equals feedUrl, so refreshes of
     * other feeds are ignored.
     */
    public class RSSStartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String feed = intent.getStringExtra("URL");

            if (feed != null && feed.equals(feedUrl)) {
                showRefreshing();
            }
        }
    }

    @Override
    protected final boolean supportsAdBanner() { return false; }

    /**
     * Called from both onCreate and onResume; the null check stops the first resume after onCreate
     * from registering a second instance.
     */
    private void registerStartReceiver() {
        // RSS Refresh started
        if (startReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivorio.dev712252.app763417.intent.action.FEED_STARTING");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            startReceiver = new RSSStartReceiver();
            registerReceiver(startReceiver, filter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        // Three columns is only a starting value; the layout listener replaces it once the width
        // is known.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        feedAdapter = createAdapter();

        if (recyclerView != null) {
            // The listener removes itself on its first run, so later layouts keep the sizes
            // computed here.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (recyclerView != null) {
                        // 3 dp rounded to whole pixels, then doubled: at density 2.0, (int)(6.0 +
                        // 0.5) = 6, so spacing is 12 px.
                        final int spacing = (int) (3.0f * getResources().getDisplayMetrics().density + 0.5f) * 2;
                        int availableWidth = recyclerView.getWidth() - spacing;

                        // In landscape a cell is also capped at a third of the display height
                        // minus the spacing, so it cannot be taller than that.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                            Display display = windowManager.getDefaultDisplay();
                            itemSize = Math.min(availableWidth / 3, (display.getHeight() - spacing) / 3);
                        }
                        else {
                            itemSize = availableWidth / 3;
                        }
                        // Example, landscape 1920x1080 at density 2: available 1908, itemSize
                        // min(636, 356) = 356, spanCount 1908 / 356 = 5.
                        spanCount = availableWidth / itemSize;

                        // Adds a column when the ratio's fraction exceeds one half: a ratio of 5.6
                        // gives 6 columns, 5.36 stays at 5.
                        if (((double) spanCount + 0.5 < ((double) availableWidth / itemSize))) {
                            spanCount++;
                        }

                        // The final size uses the full width without spacing so the columns fill
                        // the row: 1920 / 5 = 384 px.
                        itemSize = recyclerView.getWidth() / spanCount;

                        if (feedAdapter != null) {
                            feedAdapter.setItemSize(itemSize, itemSize);
                        }

                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        ((GridLayoutManager) layoutManager).setSpanCount(spanCount);

                        if (feedAdapter != null) {
                            // The adapter is attached only after setItemSize, so the first bind
                            // already uses the computed cell size.
                            recyclerView.setAdapter(feedAdapter);
                        }
                    }
                }
            });

        }

        recyclerView.addItemDecoration(new ItemSpacingDecoration(this));

        if (!isAdFree(this) || forceAds) {
            setupAds();
        }

        // Must be set before registerStartReceiver and loadFeed, since both receivers and loadFeed
        // compare against or send this URL.
        feedUrl = getFeedUrl();

        // Matches the runtime class name against the application package name plus "." plus each
        // array entry; the first match wins.
        if (activityIndex == -1) {
            Resources res = getResources();
            String[] classList = res.getStringArray(R.array.activity_000_classes);

            String className = getClass().getName();
            String prefix = getPackageName() + ".";

            int foundIndex = -1;
            int loopIndex = 0;

            for (String c : classList) {
                if (className.equals(prefix + c)) {
                    foundIndex = loopIndex;
                    break;
                }

                ++loopIndex;
            }

            activityIndex = foundIndex;
        }

        registerStartReceiver();

        // Runs before initLoader so channelId has been parsed from the channel row when
        // onCreateLoader builds its channel_id selection.
        loadFeed(false); // false - Only load if necessary

        if (feedUrl != null && !feedUrl.equals("")) {
            getSupportLoaderManager().initLoader(1, null, this);
        }

        AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * forceLoad true skips the five-minute check and showProgress. Nothing happens while a
     * response receiver is registered or when feedUrl is null or empty.
     */
    public final void loadFeed(boolean forceLoad) {
        if (responseReceiver == null) {
            if (feedUrl != null && !feedUrl.equals("")) {
                ContentResolver resolver = getContentResolver();

                ContentValues values = new ContentValues();
                values.put("title", feedUrl);
                values.put("link", feedUrl);

                // The Uri returned here is queried next, and its trailing id becomes channelId.
                Uri feedUri = resolver.insert(
                        FeedContract.FeedUris.CONTENT_URI,
                        values);

                // The current time goes through DateFormatter's string form and is parsed back, so
                // both dates compared below share one format.
                String current = DateFormatter.getCurrentDateString();
                boolean mustUpdate = false;
                Cursor cursor = resolver.query(
                        feedUri,
                        null, // Get All Fields
                        null, // No where clause
                        null, // No parameters
                        null); // Default sort order

                // With a null or empty cursor, mustUpdate stays false and no refresh starts.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        channelId = ContentUris.parseId(feedUri);

                        if (!forceLoad) {
                            String dateString = cursor.getString(cursor.getColumnIndexOrThrow("last_update"));

                            if (dateString != null && !dateString.equals("")) {
                                Date lastRefresh = DateFormatter.parseDate(dateString);

                                if (lastRefresh != null) {
                                    Calendar refreshTime = Calendar.getInstance();

                                    refreshTime.setTime(lastRefresh);
                                    // Example: last_update 10:00 gives 10:05; at 10:04 compareTo
                                    // is positive and nothing is fetched, at 10:06 it is negative
                                    // and the feed is refreshed.
                                    refreshTime.add(Calendar.MINUTE, 5);

                                    Date refreshDate = refreshTime.getTime();
                                    Date currentDate = DateFormatter.parseDate(current);

                                    if (refreshDate != null && currentDate != null) {
                                        mustUpdate = refreshDate.compareTo(currentDate) < 0;
                                    }
                                    else {
                                        mustUpdate = true;
                                    }
                                }
                                else {
                                    // Couldn't read date, update the feed
                                    mustUpdate = true;
                                }
                            }
                            else {
                                mustUpdate = true;
                            }
                        }
                        else {
                            mustUpdate = true;
                        }
                    }

                    cursor.close();
                }

                if (mustUpdate) {
                    if (!forceLoad) {
                        // Forced loads from the refresh menu skip this progress display.
                        showProgress();
                    }

                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.mivorio.dev712252.app763417.intent.action.FEED_PROCESSED");
                    filter.addCategory(Intent.CATEGORY_DEFAULT);

                    responseReceiver = new RSSResponseReceiver();

                    // Registered before startService, so the receiver is already in place when the
                    // service starts.
                    registerReceiver(responseReceiver, filter);

                    // Clear the last-updated value
                    ContentValues updateValues = new ContentValues();
                    // Emptying last_update means a refresh cut off by onPause, which stops the
                    // service, is retried by the next loadFeed because the date is then blank.
                    updateValues.put("last_update", "");

                    resolver.update(
                            FeedContract.FeedUris.CONTENT_URI,
                            updateValues,
                            "_id=?",
                            new String[]{"" + channelId});

                    Intent intent = new Intent(this, RssService.class);
                    intent.putExtra("URL", feedUrl);
                    intent.putExtra("CHANNEL_ID", channelId);
                    intent.putExtra("MEDIA_SUPPORT", true);
                    intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);

                    startService(intent);
                }
                else {
                    unregisterResponseReceiver();
                }
            }
        }
    }

    /**
     * Expected to return a LinkOpenMode value; any other value leaves onItemClick without a detail
     * intent, so the click does nothing.
     */
    protected abstract int getDisplayMode();

    protected abstract String getFeedUrl();

    protected abstract FeedAdapter createAdapter();

    /**
     * Loads all item rows for channelId with these columns; channelId is read when the loader is
     * created.
     */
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
        String selectionArgs[] = { Long.toString(channelId) };

        return new CursorLoader(
                this,
                FeedContract.ItemUris.CONTENT_URI,
                projection,
                selection,
                selectionArgs);
    }

    @Override
    protected final String getActionBarTitle() { return getChannelTitle(); }

    protected abstract String getChannelTitle();

    @Override
    protected final void onColumnsChanged(int numColumns) {
        if (feedAdapter != null) {
            feedAdapter.setNumColumns(numColumns);
        }
    }

    protected abstract String getChannelLink();

    @Override
    protected final String getSubtitle() { return getChannelLink(); }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A refresh flagged before the menu existed is shown now that refreshItem is known.
        refreshItem = menu.findItem(R.id.refresh);

        if (refreshPending) {
            showRefreshing();
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Negative positions are ignored. IN_APP and IN_APP_LINK build the same detail intent except
     * for OPEN_LINK_IN_APP; EXTERNAL opens the link directly and shows a toast when no activity
     * can handle it.
     */
    @Override
    public final void onItemClick(Cursor cursor, int position) {
        if (position >= 0) {
            Intent detailIntent = null;

            String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));

            switch (getDisplayMode()) {
                case LinkOpenMode.IN_APP:
                    detailIntent = new Intent(this, getDetailClass());
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("OPEN_LINK_IN_APP", false);
                    detailIntent.putExtra("POSITION", position);
                    detailIntent.putExtra("CHANNELID", channelId);
                    detailIntent.putExtra(
                            "FEED_LIST_ACTIVITY_TITLE",
                            FeedTitles.getTitle(this, activityIndex));
                    detailIntent.putExtra("SUPPRESS_ADMOB", false);
                    detailIntent.putExtra("SUPPRESS_ADS", false);
                    detailIntent.putExtra("UP_INTENT", getUpIntent());
                    detailIntent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                    detailIntent.putExtra("ThemeResourceId", R.style.ActivityTheme_Flickr6543);
                    break;

                case LinkOpenMode.IN_APP_LINK:
                    detailIntent = new Intent(this, getDetailClass());
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("OPEN_LINK_IN_APP", true);
                    detailIntent.putExtra("POSITION", position);
                    detailIntent.putExtra("CHANNELID", channelId);
                    detailIntent.putExtra(
                            "FEED_LIST_ACTIVITY_TITLE",
                            FeedTitles.getTitle(this, activityIndex));
                    detailIntent.putExtra("SUPPRESS_ADMOB", false);
                    detailIntent.putExtra("SUPPRESS_ADS", false);
                    detailIntent.putExtra("UP_INTENT", getUpIntent());
                    detailIntent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                    detailIntent.putExtra("ThemeResourceId", R.style.ActivityTheme_Flickr6543);
                    break;

                case LinkOpenMode.EXTERNAL:
                    try {
                        LinkOpener.openLink(this, link);
                    }
                    catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            if (detailIntent != null) {
                // Subclasses see and may change the intent before launch; a failed launch is
                // silently dropped.
                onOpenItem(detailIntent);

                try {
                    IntentLauncher.launch(this, detailIntent);
                }
                catch (android.content.ActivityNotFoundException ignored) {
                }
            }
        }
    }

    protected abstract void onOpenItem(Intent intent);

    @Override
    public void onLoaderReset(Loader loader) {
        feedAdapter.changeCursor(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        switch (loader.n) {
        case 1:
            feedAdapter.changeCursor(cursor);
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
        case R.id.refresh:
            // Forces a fetch, although loadFeed still does nothing while an earlier refresh is
            // outstanding.
            loadFeed(true);
            handled = true;
            break;

        default:
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both receivers are removed and the service is stopped, so an outstanding refresh is
        // abandoned; its emptied last_update makes onResume's loadFeed fetch again.
        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }

        unregisterResponseReceiver();
        stopRefreshing();

        stopService(new Intent(this, RssService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerStartReceiver();

        loadFeed(false);
    }

    protected abstract void showProgress();

    protected abstract Class<?> getDetailClass();

    protected abstract Intent getUpIntent();

    protected final void unregisterResponseReceiver() {
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    /**
     * Without a menu yet, only records the request in refreshPending for onCreateOptionsMenu to
     * apply.
     */
    protected final void showRefreshing() {
        if (refreshItem != null) {
            MenuItemCompat.b(refreshItem);
            refreshPending = false;
        }
        else {
            refreshPending = true;
        }
    }

    /**
     * Also calls clearItems on every stop, including the one from onPause, and drops any pending
     * indicator request.
     */
    protected final void stopRefreshing() {
        if (refreshItem != null) {
            MenuItemCompat.a(refreshItem);
        }

        clearItems();

        refreshPending = false;
    }

    protected abstract void clearItems();

    /**
     * The shared text is the item's link followed by ": ", or an empty string when the link is
     * missing, offered through a chooser titled with share_using.
     */
    @Override
    public final void onShareItem(Cursor cursor, int position) {
        if (position >= 0) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("text/plain");
            String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));

            shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    link == null || link.equals("") ? "" : link + ": ");

            startActivity(
                    Intent.createChooser(
                            shareIntent,
                            getString(R.string.share_using)));
        }
    }
}
