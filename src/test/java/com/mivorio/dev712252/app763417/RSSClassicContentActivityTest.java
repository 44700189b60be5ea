package com.mivorio.dev712252.app763417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** The classic content screen: pages of title, date and text; share; the refresh menu's branch. */
public class RSSClassicContentActivityTest extends AppTestBase {

    private static RSSClassicContentActivity open(int position, boolean openLinkInApp) {
        Flickr6543 list = startList();
        ((RecyclerView) list.findViewById(R.id.recycler)).getChildAt(position).performClick();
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
        return shadowOf((ExtendedWebView) page.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pagesShowTitleDateAndTextAndShareThePageShown() {
        RSSClassicContentActivity activity = open(1, false);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        View page = page(activity, 1);
        assertEquals("Green Hills", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(DateFormatter.formatDate(DateFormatter.parseDate("Fri, 11 Dec 2026 14:05:00 +0000"), new java.util.Date()),
                ((TextView) page.findViewById(R.id.date)).getText().toString());
        // Without content:encoded the description is shown.
        assertEquals(true, text(page).contains("Rolling hills after the rain."));
        assertEquals(true, text(page(activity, 0)).startsWith("<p>A red sky over the bay, taken from the pier."));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertEquals("Green Hills: http://localhost:8765/photo2.png",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // A web page that fits leaves the swipe to the pager.
        ViewPager pager = activity.findViewById(R.id.pager);
        drag(pager, pager.getWidth() - 10, 100, 10, 100);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void refreshIsOfferedOnlyWhenLinksOpenInTheAppAndReloadsThePage() {
        assertNull(shadowOf(open(0, false)).getOptionsMenu().findItem(R.id.refresh));

        RSSClassicContentActivity activity = open(0, true);
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        assertNotNull(refresh);
        activity.onMenuItemSelected(0, refresh);
        assertEquals(1, shadowOf((ExtendedWebView) page(activity, 0).findViewById(R.id.content)).getReloadInvocations());
    }
}
