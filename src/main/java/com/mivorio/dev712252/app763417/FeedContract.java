package com.mivorio.dev712252.app763417;

import android.net.Uri;

/**
 * Uris of the feed content provider ({@link FeedProvider}): the feeds (channels) and their items.
 */
public final class FeedContract {
    public static final String AUTHORITY = "com.mivorio.dev712252.app763417.feeds";

    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    private FeedContract() {}

    /** Channels: _id, title, link (unique), last_update. */
    public static final class FeedUris {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "feeds");

        private FeedUris() {}
    }

    /**
     * Items: _id, channel_id, title, summary, description, content, link, media_link, pubdate,
     * _data, thumb, last_update.
     */
    public static final class ItemUris {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "items");

        private ItemUris() {}
    }
}
