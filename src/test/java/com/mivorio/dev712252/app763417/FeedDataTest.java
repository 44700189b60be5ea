/*
 * Tests the feed content provider, the RSS parser, the fetch service's failure path and the
 * DateFormatter rules, each test on its own. Provider tests write rows through the app's
 * ContentResolver and read them back. The parser test feeds an in-memory XML stream to
 * RssService.parse and checks the ContentValues that toValues builds from each item. The service
 * test starts RssService on a URL at the local test server's port and waits for its completion
 * broadcast.
 */
package com.mivorio.dev712252.app763417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** The provider, the feed parser, the service's error path and the date rules. */
public class FeedDataTest extends AppTestBase {

    /**
     * Uses the link as both title and link, so two calls differ only by link, and returns whatever
     * Uri the provider gives back for comparison.
     */
    private static Uri insertFeed(ContentResolver resolver, String link) {
        ContentValues values = new ContentValues();
        values.put("title", link);
        values.put("link", link);
        return resolver.insert(FeedContract.FeedUris.CONTENT_URI, values);
    }

    @Test
    public void insertOfAKnownFeedReturnsItsRow() {
        ContentResolver resolver = app().getContentResolver();
        Uri first = insertFeed(resolver, "http://a/rss");
        // A second insert of the same link must return the first row's Uri instead of adding a
        // row, while a new link must get a Uri of its own.
        assertEquals(first, insertFeed(resolver, "http://a/rss"));
        assertNotEquals(first, insertFeed(resolver, "http://b/rss"));
    }

    @Test
    public void itemsComeNewestFirst() {
        ContentResolver resolver = app().getContentResolver();
        // The months are out of order, so a provider that returned rows in insertion order would
        // fail the check below.
        String[] dates = {"2026-01-01 10:00:00", "2026-03-01 10:00:00", "2026-02-01 10:00:00"};
        for (String date : dates) {
            ContentValues values = new ContentValues();
            values.put("channel_id", 1);
            values.put("pubdate", date);
            resolver.insert(FeedContract.ItemUris.CONTENT_URI, values);
        }
        // The sort order is null, so the newest-first order checked below has to come from the
        // provider's default ordering.
        Cursor cursor = resolver.query(FeedContract.ItemUris.CONTENT_URI, null, "channel_id = ?",
                new String[]{"1"}, null);
        StringBuilder order = new StringBuilder();
        while (cursor.moveToNext()) {
            // Characters 5 to 7 of the stored "yyyy-MM-dd HH:mm:ss" text are the month, so rows
            // read newest first append 03, 02 and 01, giving "030201".
            order.append(cursor.getString(cursor.getColumnIndexOrThrow("pubdate")).substring(5, 7));
        }
        assertEquals("030201", order.toString());
    }

    @Test
    public void parserReadsMediaUrlsAndDates() throws Exception {
        // Item A carries media:content, media:thumbnail and media:description, and item B carries
        // an enclosure, an unparseable pubDate and an escaped HTML description; the image block's
        // own title must not replace the channel title.
        String xml = "<rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>C</title>"
                + "<image><title>Logo</title></image>"
                + "<item><title>A</title><link>l1</link><pubDate>Tue, 04 Aug 2026 10:15:00 +0000</pubDate>"
                + "<media:content url=\"m1\"/><media:thumbnail url=\"t1\"/>"
                + "<media:description>caption</media:description></item>"
                + "<item><title>B</title><enclosure url=\"e2\"/><pubDate>someday</pubDate>"
                + "<description>&lt;b&gt;bold&lt;/b&gt; text</description></item>"
                + "</channel></rss>";
        RssService.Feed feed = RssService.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("C", feed.title);
        assertEquals(2, feed.items.size());

        ContentValues a = RssService.toValues(feed.items.get(0), true);
        assertEquals("m1", a.getAsString("media_link"));
        assertEquals("t1", a.getAsString("thumb"));
        assertEquals("caption", a.getAsString("summary"));
        // Both sides are parsed again because the stored pubdate text need not match the feed's
        // text, only the instant it names.
        assertEquals(DateFormatter.parseDate("Tue, 04 Aug 2026 10:15:00 +0000"),
                DateFormatter.parseDate(a.getAsString("pubdate")));

        ContentValues b = RssService.toValues(feed.items.get(1), true);
        assertEquals("e2", b.getAsString("media_link"));
        // An unparseable date is stored as its raw text rather than dropped.
        assertEquals("someday", b.getAsString("pubdate"));
        // The escaped description is unescaped and its tags are stripped, leaving "bold text".
        assertEquals("bold text", b.getAsString("summary"));
        // With the flag false no media link is stored, even though the item has an enclosure.
        assertNull(RssService.toValues(feed.items.get(1), false).getAsString("media_link"));
    }

    @Test
    public void aFailedFetchStillEndsWithFeedProcessed() {
        Intent intent = new Intent(app(), RssService.class);
        intent.putExtra("URL", "http://localhost:8765/missing.xml");
        intent.putExtra("CHANNEL_ID", 1L);
        Robolectric.buildService(RssService.class, intent).create().startCommand(0, 1);
        // The processed broadcast must still arrive after the fetch fails, and the starting
        // broadcast must have been sent before it.
        waitFor(() -> broadcastSent(RssService.ACTION_FEED_PROCESSED));
        assertTrue(broadcastSent(RssService.ACTION_FEED_STARTING));
        Cursor items = app().getContentResolver().query(FeedContract.ItemUris.CONTENT_URI, null, null, null, null);
        // The failed fetch stores no item rows.
        assertEquals(0, items.getCount());
    }

    @Test
    public void datesParseAndFormat() {
        // clear() zeroes every field, including milliseconds, so the expected Date compares equal
        // to parsed values that carry no sub-second part.
        Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        expected.clear();
        expected.set(2026, Calendar.AUGUST, 2, 10, 15, 0);
        Date date = expected.getTime();
        assertEquals(date, DateFormatter.parseDate("Sun, 02 Aug 2026 10:15:00 +0000"));
        // The weekday may be omitted, and a +0200 offset at 12:15 names the same instant as 10:15
        // UTC.
        assertEquals(date, DateFormatter.parseDate("02 Aug 2026 12:15:00 +0200"));
        assertEquals(date, DateFormatter.parseDate("2026-08-02T10:15:00Z"));
        // A date written in storage format must parse back to the same instant.
        assertEquals(date, DateFormatter.parseDate(DateFormatter.formatStorage(date)));
        assertNull(DateFormatter.parseDate("not a date"));
        // Trailing text after a valid storage date makes the whole string fail, rather than
        // parsing the valid prefix.
        assertNull(DateFormatter.parseDate("2026-08-02 10:15:00 and more"));

        Date now = new Date();
        // A date on the same day as "now" is shown as a 12-hour clock time.
        assertTrue(DateFormatter.formatDate(now, now).matches("\\d{1,2}:\\d\\d [AP]M"));
        // A date on another day is shown as abbreviated month, day and year.
        assertEquals("Aug 2, 2026", DateFormatter.formatDate(DateFormatter.parseDate("2026-08-02 12:00:00"), now));
    }
}
