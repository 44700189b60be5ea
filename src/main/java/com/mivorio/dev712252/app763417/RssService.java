/*
 * Runs on the IntentService worker thread, one intent at a time: onHandleIntent reads the extras,
 * announces the start, then fetch downloads and parse reads the feed, and store merges the items
 * into the provider and records the refresh date. parse walks the XML with a pull parser, hands
 * each element inside an item to readItemElement, and uses readText and skip to consume whole
 * elements. toValues maps each parsed Item to provider columns. A failure in fetch, parse or store
 * is logged and ends the run without storing the rest.
 */
package com.mivorio.dev712252.app763417;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches one RSS 2.0 feed and stores its channel title and items through {@link FeedContract}.
 * Extras: URL, CHANNEL_ID, MEDIA_SUPPORT, REMOVE_ITEMS_NOT_IN_FEED. Broadcasts FEED_STARTING
 * (URL) first and always FEED_PROCESSED (URL, STARTING=false) last, also when the fetch fails.
 */
public class RssService extends IntentService {
    private static final String TAG = "RssService";

    static final String ACTION_FEED_STARTING = "com.mivorio.dev712252.app763417.intent.action.FEED_STARTING";
    static final String ACTION_FEED_PROCESSED = "com.mivorio.dev712252.app763417.intent.action.FEED_PROCESSED";
    /**
     * SharedPreferences file mapping each channel id, as a string, to the date of its last
     * successful store.
     */
    static final String REFRESH_DATES_PREFS = "com.mivorio.dev712252.app763417.RssRefreshDates";

    private static final String NS_MEDIA = "http://search.yahoo.com/mrss/";
    private static final String NS_CONTENT = "http://purl.org/rss/1.0/modules/content/";
    /**
     * Used for both the connect and the read timeout, so a stalled server ends the fetch after 15
     * s in either phase.
     */
    private static final int TIMEOUT_MS = 15000;

    /** One parsed item; fields are null when the feed leaves them out. */
    static final class Item {
        String title;
        String link;
        String description;
        String content;
        String pubDate;
        String mediaUrl;
        String enclosureUrl;
        String thumbUrl;
        String mediaDescription;
    }

    /** The parsed channel: its title and items in feed order. */
    static final class Feed {
        String title;
        final List<Item> items = new ArrayList<Item>();
    }

    public RssService() {
        super("RssService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("URL");
        // -1 when the extra is missing; the value is used as the channel key as it is.
        long channelId = intent.getLongExtra("CHANNEL_ID", -1L);
        boolean mediaSupport = intent.getBooleanExtra("MEDIA_SUPPORT", false);
        boolean removeOld = intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false);

        Intent starting = new Intent(ACTION_FEED_STARTING);
        starting.addCategory(Intent.CATEGORY_DEFAULT);
        starting.putExtra("URL", url);
        // Sent before any network work and carrying the URL, so receivers can pair it with the
        // matching FEED_PROCESSED.
        sendBroadcast(starting);

        try {
            Feed feed = fetch(url);
            store(feed, channelId, mediaSupport, removeOld);
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            Log.w(TAG, "Feed refresh failed for " + url, e);
        } finally {
            // Built in finally, so it is sent after success and after any caught failure.
            Intent processed = new Intent(ACTION_FEED_PROCESSED);
            processed.addCategory(Intent.CATEGORY_DEFAULT);
            processed.putExtra("URL", url);
            processed.putExtra("STARTING", false);
            sendBroadcast(processed);
        }
    }

    private static Feed fetch(String url) throws IOException, XmlPullParserException {
        // The cast holds for http and https URLs; any other scheme raises ClassCastException,
        // which onHandleIntent catches.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 fails the fetch; HttpURLConnection follows same-protocol
            // redirects itself, so only unfollowed ones reach this check.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                // The inner finally closes the stream before the outer one disconnects.
                return parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Writes the channel title and upserts the items by (channel_id, link). */
    private void store(Feed feed, long channelId, boolean mediaSupport, boolean removeOld) {
        ContentResolver resolver = getContentResolver();
        // One timestamp for the whole refresh: each stored item gets it as last_update, removeOld
        // compares against it, and it is saved in REFRESH_DATES_PREFS.
        String refreshDate = DateFormatter.getCurrentDateString();
        String channel = String.valueOf(channelId);

        // A missing or empty channel title leaves the stored title untouched.
        if (feed.title != null && !feed.title.equals("")) {
            ContentValues feedValues = new ContentValues();
            feedValues.put("title", feed.title);
            resolver.update(FeedContract.FeedUris.CONTENT_URI, feedValues, "_id=?", new String[]{channel});
        }

        // link -> _id of the channel's stored items
        Map<String, Long> existing = new HashMap<String, Long>();
        // All stored links of the channel are read once, so each parsed item costs one map lookup
        // instead of a query.
        Cursor cursor = resolver.query(FeedContract.ItemUris.CONTENT_URI,
                new String[]{"_id", "link"}, "channel_id=?", new String[]{channel}, null);
        // A null cursor counts as no stored items, so every parsed item goes to the insert list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column 1 is link and column 0 is _id, as in the projection; if two stored
                    // rows share a link, the later one read wins.
                    existing.put(cursor.getString(1), cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }

        List<ContentValues> inserts = new ArrayList<ContentValues>();
        for (Item item : feed.items) {
            ContentValues values = toValues(item, mediaSupport);
            values.put("channel_id", channelId);
            values.put("last_update", refreshDate);

            // toValues turns a missing link into "", so all link-less items share the key "".
            String link = values.getAsString("link");
            Long id = existing.get(link);
            if (id != null) {
                // A stored item is updated in place and keeps its _id.
                resolver.update(FeedContract.ItemUris.CONTENT_URI, values, "_id=?",
                        new String[]{String.valueOf(id)});
            } else {
                inserts.add(values);
                // A link repeated within the feed is stored once; later copies are skipped.
                existing.put(link, -1L);
            }
        }
        // New items go in with a single bulkInsert after the loop, not one insert per item.
        if (!inserts.isEmpty()) {
            resolver.bulkInsert(FeedContract.ItemUris.CONTENT_URI,
                    inserts.toArray(new ContentValues[inserts.size()]));
        }

        // Rows written above carry refreshDate and are kept; rows of the channel left out of this
        // feed keep an older last_update and are deleted.
        if (removeOld) {
            resolver.delete(FeedContract.ItemUris.CONTENT_URI, "channel_id=? AND last_update<?",
                    new String[]{channel, refreshDate});
        }

        SharedPreferences dates = getSharedPreferences(REFRESH_DATES_PREFS, MODE_PRIVATE);
        // commit writes before returning; this runs on the worker thread, not the main one.
        dates.edit().putString(channel, refreshDate).commit();
    }

    /** Column values of one item (without channel_id and last_update). */
    static ContentValues toValues(Item item, boolean mediaSupport) {
        ContentValues values = new ContentValues();
        // nonNull maps missing text to "", so title, link, description and content are never null;
        // summary is never null either, because stripHtml returns "" for null, while pubdate,
        // media_link and thumb may be null.
        values.put("title", nonNull(item.title));
        values.put("link", nonNull(item.link));
        values.put("description", nonNull(item.description));
        values.put("content", nonNull(item.content));

        // media:description is preferred; otherwise the description with tags stripped is used,
        // e.g. "<p>Hi &amp; bye</p>" becomes "Hi & bye".
        String summary = item.mediaDescription;
        if (summary == null || summary.equals("")) {
            summary = stripHtml(item.description);
        }
        values.put("summary", summary);

        // Stored normalized so that the provider's "pubdate DESC" sorts newest first.
        String pubDate = item.pubDate;
        // If DateFormatter cannot parse the date, the raw text is stored instead.
        if (pubDate != null) {
            Date date = DateFormatter.parseDate(pubDate);
            if (date != null) {
                pubDate = DateFormatter.formatStorage(date);
            }
        }
        values.put("pubdate", pubDate);

        String mediaLink = null;
        // Without mediaSupport media_link stays null; with it, the media:content url is preferred
        // over the enclosure url.
        if (mediaSupport) {
            mediaLink = item.mediaUrl != null ? item.mediaUrl : item.enclosureUrl;
        }
        values.put("media_link", mediaLink);
        // The thumbnail is stored whether or not mediaSupport is set.
        values.put("thumb", item.thumbUrl);
        return values;
    }

    /**
     * Parses an RSS 2.0 document: the channel title and, per item, title, link, description,
     * content:encoded, pubDate, media:content / enclosure url, media:thumbnail url and
     * media:description (tags stripped when its type is html).
     */
    static Feed parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces processed, getNamespace returns the URI, so media: and content: elements
        // match NS_MEDIA and NS_CONTENT whatever prefix the feed uses, and unprefixed elements
        // report "".
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // A null encoding lets the parser take it from the XML declaration or the byte order mark.
        parser.setInput(in, null);

        Feed feed = new Feed();
        Item item = null;
        boolean inChannel = false;

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String ns = parser.getNamespace();
                String name = parser.getName();

                // channel and item are matched at any depth and need no enclosing rss element.
                if (ns.equals("") && name.equals("channel")) {
                    inChannel = true;
                } else if (ns.equals("") && name.equals("item")) {
                    item = new Item();
                } else if (item != null) {
                    // Each start tag inside an item comes here, nested ones too: children of
                    // media:group or media:content arrive as their own START_TAG events, because
                    // readItemElement does not consume unknown elements.
                    readItemElement(parser, item, ns, name);
                } else if (inChannel && parser.getDepth() == 3) {
                    // Only the first channel title is kept; any later title at this depth is
                    // skipped.
                    if (ns.equals("") && name.equals("title") && feed.title == null) {
                        feed.title = readText(parser).trim();
                    } else {
                        // Other channel elements (image, description, ...) are skipped whole,
                        // so that e.g. image/title is not taken for the channel title.
                        skip(parser);
                    }
                }
            } else if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                // An item joins the feed only when its end tag is seen.
                if (parser.getNamespace().equals("") && name.equals("item") && item != null) {
                    feed.items.add(item);
                    item = null;
                } else if (parser.getNamespace().equals("") && name.equals("channel")) {
                    inChannel = false;
                }
            }
            // readText and skip stop on the element's own end tag, so this next() moves past it
            // and the END_TAG branch never sees that element.
            event = parser.next();
        }
        return feed;
    }

    private static void readItemElement(XmlPullParser parser, Item item, String ns, String name)
            throws IOException, XmlPullParserException {
        // An empty namespace means a plain RSS element.
        if (ns.equals("")) {
            if (name.equals("title")) {
                item.title = readText(parser).trim();
            } else if (name.equals("link")) {
                item.link = readText(parser).trim();
            } else if (name.equals("description")) {
                item.description = readText(parser).trim();
            } else if (name.equals("pubDate")) {
                item.pubDate = readText(parser).trim();
            } else if (name.equals("enclosure")) {
                // Only the first enclosure is kept; the same first-wins rule holds for
                // media:content, media:thumbnail and media:description.
                if (item.enclosureUrl == null) {
                    item.enclosureUrl = parser.getAttributeValue(null, "url");
                }
            }
        } else if (ns.equals(NS_CONTENT)) {
            if (name.equals("encoded")) {
                item.content = readText(parser).trim();
            }
        } else if (ns.equals(NS_MEDIA)) {
            // media:* may sit directly in the item or inside media:group / media:content.
            if (name.equals("content")) {
                if (item.mediaUrl == null) {
                    item.mediaUrl = parser.getAttributeValue(null, "url");
                }
            } else if (name.equals("thumbnail")) {
                if (item.thumbUrl == null) {
                    item.thumbUrl = parser.getAttributeValue(null, "url");
                }
            } else if (name.equals("description")) {
                if (item.mediaDescription == null) {
                    // The type attribute is read first, because readText moves the parser off the
                    // start tag that holds it.
                    String type = parser.getAttributeValue(null, "type");
                    String text = readText(parser);
                    // Type html goes through stripHtml; any other type is only trimmed.
                    item.mediaDescription = "html".equals(type) ? stripHtml(text) : text.trim();
                }
            }
        }
    }

    /** Text content of the current element (CDATA included); leaves the parser on its end tag. */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        // Starts at 1 for the current start tag and counts nested tags, so text of children is
        // included and the loop ends on the element's own end tag: "<title>a<b>b</b>c</title>"
        // yields "abc".
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                // The loop also stops at the end of the document, returning the text read so far.
                break;
            }
        }
        return text.toString();
    }

    /** Skips the current element and its children; leaves the parser on its end tag. */
    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
    }

    /** Plain text of an HTML fragment: tags removed, common entities decoded, spaces collapsed. */
    static String stripHtml(String html) {
        if (html == null) {
            return "";
        }
        // (?s) lets a tag span lines; tags become spaces so the words on either side stay apart,
        // e.g. "a<br>b" becomes "a b".
        String text = html.replaceAll("(?s)<[^>]*>", " ");
        // &amp; is decoded last, so "&amp;lt;" becomes the text "&lt;" and not "<".
        text = text.replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
        // Runs of whitespace, including those left by removed tags, collapse to one space before
        // trimming.
        return text.replaceAll("\\s+", " ").trim();
    }

    private static String nonNull(String s) {
        // Keeps the text columns free of nulls.
        return s == null ? "" : s;
    }
}
