/*
 * Drives the photo grid activity through the base class's startList and the local feed server,
 * checking what the grid shows and which intents and services its actions start. Refresh tests
 * replace the served feed through server.overrides and may hold the answer with server.gate, so
 * the refreshing state can be seen before the answer is released. Started services run through
 * startServices. The five-minute test rewrites last_update on the feed rows to move the last
 * update into the past instead of waiting.
 */
package com.mivorio.dev712252.app763417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/** The photo list: start, refresh, the five-minute rule, a failed fetch, share and open. */
public class Flickr6543Test extends AppTestBase {

    /**
     * A fourth item with a link and a date but no media elements, spliced in just before the
     * channel's closing tag.
     */
    private static final String NEW_ITEM = "<item><title>No Thumb</title><link>http://localhost:8765/new</link>"
            + "<pubDate>Tue, 15 Dec 2026 10:00:00 +0000</pubDate></item>";

    private static RecyclerView grid(Flickr6543 activity) {
        return activity.findViewById(R.id.recycler);
    }

    /**
     * Collects the content description of each laid-out cell; as a set, duplicates collapse, so a
     * size check shows whether all titles are distinct.
     */
    private static Set<String> titles(RecyclerView grid) {
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(grid.getChildAt(i).getContentDescription().toString());
        }
        return titles;
    }

    @Test
    public void startShowsOneSquareCellWithItsPhotoPerItem() {
        RecyclerView grid = grid(startList());
        assertEquals(3, grid.getChildCount());
        ImageView cell = (ImageView) grid.getChildAt(0);
        assertEquals("Red Sunset", cell.getContentDescription());
        // The photo loads after layout, so the test waits for the drawable before checking the
        // cell's size.
        waitFor(() -> cell.getDrawable() != null);
        assertEquals(cell.getWidth(), cell.getHeight());
        // The grid has three columns, so with integer division a grid 1080 pixels wide gives cells
        // 360 pixels wide and, being square, 360 pixels tall.
        assertEquals(grid.getWidth() / 3, cell.getWidth());
    }

    @Test
    public void pullToRefreshFetchesNewItemsWithTheSpinnerOnWhileItRuns() throws Exception {
        Flickr6543 activity = startList();
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        // From here on, the server answers the feed path with the stub feed plus the extra item.
        server.overrides.put(FeedServer.FEED, server.feed().replace("</channel>", NEW_ITEM + "</channel>").getBytes("UTF-8"));
        // The closed gate holds the server's answer, so the refreshing state can be checked while
        // the fetch is still running.
        server.gate = new CountDownLatch(1);
        // Clears earlier broadcasts, so that only broadcasts sent by this refresh remain.
        shadowOf(app()).clearBroadcastIntents();

        // A downward drag from near the top of the swipe container starts pull-to-refresh.
        drag(swipe, 100, 20, 100, 300);
        assertTrue(swipe.isRefreshing());
        startServices();
        // While the fetch is held, the refresh menu item is expected to show an action view as a
        // progress indicator.
        waitFor(() -> refresh.getActionView() != null);

        // Opening the gate lets the held answer go out, so the fetch can finish and the spinner
        // and action view can clear.
        server.gate.countDown();
        waitFor(() -> !swipe.isRefreshing() && refresh.getActionView() == null);
        // Three items come from the stub feed and one is the item spliced in.
        assertEquals(4, grid(activity).getChildCount());
        Set<String> titles = titles(grid(activity));
        assertEquals(4, titles.size());
        // The new item has no thumbnail: its cell stays empty.
        assertTrue(titles.contains("No Thumb"));
    }

    @Test
    public void refreshMenuItemFetchesAgain() {
        Flickr6543 activity = startList();
        // Selecting the menu item must start RssService with the feed URL taken from the string
        // resource.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(RssService.class.getName(), service.getComponent().getClassName());
        assertEquals(app().getString(R.string.Flickr6543_rss_feed_url), service.getStringExtra("URL"));
    }

    @Test
    public void resumeFetchesOnlyWhenTheLastUpdateIsOverFiveMinutesOld() {
        ActivityController<Flickr6543> controller = Robolectric.buildActivity(Flickr6543.class).setup();
        // After the first fetch, last_update is fresh, so an immediate pause and resume must start
        // no service.
        awaitFetched(controller.get());

        controller.pause().resume();
        assertNull(shadowOf(app()).getNextStartedService());

        Calendar sixMinutesAgo = Calendar.getInstance();
        sixMinutesAgo.add(Calendar.MINUTE, -6);
        ContentValues values = new ContentValues();
        values.put("last_update", DateFormatter.formatStorage(sixMinutesAgo.getTime()));
        // With a null selection, every feed row gets a last_update six minutes back, which is past
        // the five-minute limit, so the next resume fetches.
        app().getContentResolver().update(FeedContract.FeedUris.CONTENT_URI, values, null, null);
        controller.pause().resume();
        assertNotNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void aFeedThatCannotBeParsedStopsTheSpinnerAndKeepsTheGrid() throws Exception {
        Flickr6543 activity = startList();
        // An unclosed document that the parser cannot finish.
        server.overrides.put(FeedServer.FEED, "<rss><channel><item>".getBytes("UTF-8"));
        shadowOf(app()).clearBroadcastIntents();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        drag(swipe, 100, 20, 100, 300);
        startServices();
        // The service still broadcasts that processing is done and the spinner stops, while the
        // three cells already shown remain.
        waitFor(() -> broadcastSent(RssService.ACTION_FEED_PROCESSED) && !swipe.isRefreshing());
        assertEquals(3, grid(activity).getChildCount());
    }

    @Test
    public void longPressSharesTheItem() {
        Flickr6543 activity = startList();
        grid(activity).getChildAt(1).performLongClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected share text is the item's link followed by a colon and a space.
        assertEquals("http://localhost:8765/photo2.png: ", share.getStringExtra(Intent.EXTRA_TEXT));

        // An item stored without a link shares empty text.
        Cursor feed = app().getContentResolver().query(FeedContract.FeedUris.CONTENT_URI, null, null, null, null);
        feed.moveToFirst();
        ContentValues unlinked = new ContentValues();
        // Uses the shown feed's own _id, so the new row joins the displayed channel and appears as
        // a fourth cell.
        unlinked.put("channel_id", feed.getLong(feed.getColumnIndexOrThrow("_id")));
        unlinked.put("title", "No Link");
        app().getContentResolver().insert(FeedContract.ItemUris.CONTENT_URI, unlinked);
        waitFor(() -> grid(activity).getChildCount() == 4);
        grid(activity).getChildAt(3).performLongClick();
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // An item without a link shares empty text.
        assertEquals("", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tapOpensThePhotoScreenAtThatPosition() {
        Flickr6543 activity = startList();
        grid(activity).getChildAt(2).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(RSSPhotoContentActivity.class.getName(), intent.getComponent().getClassName());
        // POSITION carries the tapped cell index, and CHANNELID carries the row id of the shown
        // feed.
        assertEquals(2, intent.getIntExtra("POSITION", -1));
        assertTrue(intent.getLongExtra("CHANNELID", -1) > 0);
        assertEquals("Flickr", intent.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
        assertTrue(intent.getBooleanExtra("PHOTO_WALLPAPER", false));
        assertTrue(intent.getBooleanExtra("PHOTO_DOWNLOAD", false));
        Intent up = intent.getParcelableExtra("UP_INTENT");
        assertEquals(Flickr6543.class.getName(), up.getComponent().getClassName());
    }
}
