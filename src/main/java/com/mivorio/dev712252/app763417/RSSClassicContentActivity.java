/*
 * Pages through a channel's items, one RSSContentFragment per cursor row, with the banner enabled
 * and a fixed action bar title. It also picks a menu with or without refresh according to the
 * current item's link.
 */
package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity {
    @Override
    protected final void onPrepareContent(Bundle extras) {
        // No actions on extras
    }

    @Override
    protected final boolean supportsAdBanner() { return true; }

    @Override
    public final String[] getExtraShareTypes() {
        return new String[]{};
    }

    @Override
    protected final String getActionBarTitle() {
        return "RSS Content";
    }

    @Override
    protected final boolean usesPagerLayout() { return true; }

    /**
     * Builds each page from the row the adapter's cursor is positioned on.
     */
    public final class ClassicPagerAdapter extends ContentPagerAdapter {
        public ClassicPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        @Override
        public final Fragment createFragment(Cursor cursor) {
            String itemTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            // Uses the content, description, summary fallback in
            // RSSContentActivity.getContentText.
            String content = RSSClassicContentActivity.getContentText(cursor);

            String date = "";
            String dateString = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));

            // A missing, empty or unparseable pubdate leaves the date blank; otherwise it is
            // formatted relative to the current time.
            if (dateString != null && !dateString.equals("")) {
                Date pubDate = DateFormatter.parseDate(dateString);
                Date today = new Date();

                date = pubDate != null ? DateFormatter.formatDate(pubDate, today) : "";
            }

            return RSSContentFragment.newInstance(
                    itemTitle,
                    link,
                    content,
                    date,
                    openLinkInApp);
        }
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.rss_details_main);
    }

    @Override
    protected final ContentPagerAdapter createPagerAdapter() {
        return new ClassicPagerAdapter(this, getSupportFragmentManager());
    }

    /**
     * The pager view in rss_details_main is cast to WebViewPager.
     */
    @Override
    protected final ViewPager getPager() { return (WebViewPager) findViewById(R.id.pager); }

    @Override
    protected final int getMenuResource() {
        String link = "";

        Cursor cursor = pagerAdapter.getCursor();

        // moveToPosition returns false when the pager index is outside the cursor's rows, which
        // leaves link empty.
        if (cursor != null && pager != null && cursor.moveToPosition(pager.getCurrentItem())) {
            link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        }

        // The refresh menu appears only when links open in the app and the current item has a
        // non-empty link. It also does not appear when there is no cursor, pager or item yet.
        return (openLinkInApp &&
                link != null && !link.equals("")) ?
                R.menu.rss_content_options_menu :
                R.menu.rss_content_options_menu_no_refresh;
    }

}
