/*
 * Opens the classic content activity as a grid tap would, by copying the extras of the intent that
 * Flickr6543 starts and adding OPEN_LINK_IN_APP, then inspects the pager's fragment views. Page
 * text is read from the last data the page's ExtendedWebView loaded, through Robolectric's
 * ShadowWebView. openChannel skips the grid and points the activity at chosen channel ids, to
 * cover rows missing a title or a link and a channel with no rows. A WebView shadow counts touch
 * events that reach the view after they were recycled.
 */
package com.mivorio.dev712252.app763417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The classic content screen: pages of title, date and text; share; the refresh menu's branch. */
public class RSSClassicContentActivityTest extends AppTestBase {

    /**
     * Pages are built after setup returns, so open waits until the adapter holds a fragment at
     * that position and the fragment has a view.
     */
    private static RSSClassicContentActivity open(int position, boolean openLinkInApp) {
        Flickr6543 list = startList();
        ((RecyclerView) list.findViewById(R.id.recycler)).getChildAt(position).performClick();
        // The copied extras bring POSITION, CHANNELID and the other values the grid set, and
        // OPEN_LINK_IN_APP is added on top.
        Intent intent = new Intent(app(), RSSClassicContentActivity.class)
                .putExtras(shadowOf(list).getNextStartedActivity())
                .putExtra("OPEN_LINK_IN_APP", openLinkInApp);
        RSSClassicContentActivity activity = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
        waitFor(() -> activity.pagerAdapter.getItem(position) != null
                && activity.pagerAdapter.getItem(position).getView() != null);
        return activity;
    }

    private static View page(RSSClassicContentActivity activity, int position) {
        return activity.pagerAdapter.getItem(position).getView();
    }

    private static String text(View page) {
        // Takes the data string of the most recent loadDataWithBaseURL call on the page's web
        // view.
        return shadowOf((ExtendedWebView) page.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pagesShowTitleDateAndTextAndShareThePageShown() {
        RSSClassicContentActivity activity = open(1, false);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        View page = page(activity, 1);
        assertEquals("Green Hills", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The expected date is formatted with the same formatter and the current time, so the
        // check holds on any day.
        assertEquals(DateFormatter.formatDate(DateFormatter.parseDate("Fri, 11 Dec 2026 14:05:00 +0000"), new java.util.Date()),
                ((TextView) page.findViewById(R.id.date)).getText().toString());
        // Without content:encoded the description is shown.
        assertEquals(true, text(page).contains("Rolling hills after the rain."));
        // Page 0 has been built too, and its text starts with that item's paragraph markup.
        assertEquals(true, text(page(activity, 0)).startsWith("<p>A red sky over the bay, taken from the pier."));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // Sharing uses the title and link of page 1, the page on screen, joined by a colon and a
        // space.
        assertEquals("Green Hills: http://localhost:8765/photo2.png",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // A web page that fits leaves the swipe to the pager.
        ViewPager pager = activity.findViewById(R.id.pager);
        // A right-to-left drag across the pager moves from page 1 to page 2 when the web page
        // itself has nothing to scroll.
        drag(pager, pager.getWidth() - 10, 100, 10, 100);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void refreshIsOfferedOnlyWhenLinksOpenInTheAppAndReloadsThePage() {
        // With links opening outside the app, the menu has no refresh item.
        assertNull(shadowOf(open(0, false)).getOptionsMenu().findItem(R.id.refresh));

        RSSClassicContentActivity activity = open(0, true);
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        assertNotNull(refresh);
        // Selecting refresh must reload the web view of the page shown exactly once.
        activity.onMenuItemSelected(0, refresh);
        assertEquals(1, shadowOf((ExtendedWebView) page(activity, 0).findViewById(R.id.content)).getReloadInvocations());
    }

    /** Opens the screen on a channel's stored items at position, with links opening in the app. */
    private static RSSClassicContentActivity openChannel(long channelId, int position) {
        Intent intent = new Intent(app(), RSSClassicContentActivity.class).putExtra("CHANNELID", channelId)
                .putExtra("POSITION", position).putExtra("OPEN_LINK_IN_APP", true);
        RSSClassicContentActivity activity = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
        // Waits for the cursor rather than for a page view, because the channel may have no rows
        // and therefore no pages.
        waitFor(() -> activity.pagerAdapter.getCursor() != null);
        return activity;
    }

    @Test
    public void itemsWithoutTitleOrLinkAndAChannelWithoutItemsKeepMenuAndShareWorking() {
        // Channel 7 has no other rows, so its two items are exactly the ones inserted here.
        ContentValues untitled = new ContentValues();
        untitled.put("channel_id", 7);
        untitled.put("link", "http://localhost:8765/untitled");
        app().getContentResolver().insert(FeedContract.ItemUris.CONTENT_URI, untitled);
        ContentValues unlinked = new ContentValues();
        unlinked.put("channel_id", 7);
        unlinked.put("title", "No Link");
        app().getContentResolver().insert(FeedContract.ItemUris.CONTENT_URI, unlinked);

        RSSClassicContentActivity activity = openChannel(7, 0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // An item without a title shares its link alone, with no colon prefix.
        assertEquals("http://localhost:8765/untitled",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // Position 1 is the item without a link, and it offers no refresh item.
        assertNull(shadowOf(openChannel(7, 1)).getOptionsMenu().findItem(R.id.refresh));
        // Channel 8 has no rows; the menu still builds and offers no refresh item.
        assertNull(shadowOf(openChannel(8, 0)).getOptionsMenu().findItem(R.id.refresh));
    }

    /** Counts the touch events that reach the web view after they went back to the pool. */
    @Implements(WebView.class)
    public static class PoolCheckingWebView extends ShadowWebView {
        /**
         * Static so the test can read the count after the events pass through the shadow; the test
         * resets it before the drag.
         */
        static int recycledEvents;

        @Implementation(methodName = "onTouchEvent")
        protected boolean onWebViewTouchEvent(MotionEvent event) {
            // Reads the event's private mRecycled field by reflection; returning false leaves the
            // event unconsumed, as an idle web view would.
            if (ReflectionHelpers.<Boolean>getField(event, "mRecycled")) {
                recycledEvents++;
            }
            return false;
        }
    }

    @Test
    @Config(shadows = PoolCheckingWebView.class)
    public void aDragOnThePageHandsTheWebViewLiveEvents() {
        View web = page(open(0, false), 0).findViewById(R.id.content);
        PoolCheckingWebView.recycledEvents = 0;
        // An upward drag on the web view; every event it receives must still be live, so the count
        // stays zero.
        drag(web, 50, 200, 50, 50);
        assertEquals(0, PoolCheckingWebView.recycledEvents);
    }
}
