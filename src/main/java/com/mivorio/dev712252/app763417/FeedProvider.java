/*
 * Stores feeds and their items in a SQLite database and serves them through content uris. Each
 * call matches the uri to a table. For a uri ending in a row id, withId and withIdArg narrow the
 * caller's selection to that row. Query cursors watch their table's uri and changes that touch
 * rows notify it, so watchers reload. A repeated feed link returns the existing row's uri instead
 * of a new row, while item inserts, single or bulk, add rows with no duplicate check.
 */
package com.mivorio.dev712252.app763417;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * SQLite-backed provider behind {@link FeedContract}. Tables: feeds (one row per feed link) and
 * items (the items of each feed, keyed to it by channel_id).
 */
public class FeedProvider extends ContentProvider {
    private static final String DATABASE_NAME = "feeds.db";
    /**
     * onUpgrade drops both tables, so raising this version deletes all stored feeds and items.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_FEEDS = "feeds";
    private static final String TABLE_ITEMS = "items";

    /** Newest first; items with the same pubdate keep feed (insert) order. */
    static final String DEFAULT_ITEM_ORDER = "pubdate DESC, _id ASC";

    /**
     * Codes the matcher returns; FEED_ID and ITEM_ID mean the uri names one row by its numeric id.
     */
    private static final int FEEDS = 1;
    private static final int FEED_ID = 2;
    private static final int ITEMS = 3;
    private static final int ITEM_ID = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(FeedContract.AUTHORITY, "feeds", FEEDS);
        // The # wildcard matches only digits, so a uri like feeds/abc matches nothing and tableFor
        // throws for it.
        MATCHER.addURI(FeedContract.AUTHORITY, "feeds/#", FEED_ID);
        MATCHER.addURI(FeedContract.AUTHORITY, "items", ITEMS);
        MATCHER.addURI(FeedContract.AUTHORITY, "items/#", ITEM_ID);
    }

    /**
     * Created in onCreate; the database file itself opens on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private DatabaseHelper helper;

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE link is what lets insert's CONFLICT_IGNORE detect a feed that is already
            // stored.
            db.execSQL("CREATE TABLE " + TABLE_FEEDS + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT, "
                    + "link TEXT UNIQUE, "
                    + "last_update TEXT)");
            // Item rows have no uniqueness constraint; channel_id holds a feed's _id, but no
            // foreign key enforces it.
            db.execSQL("CREATE TABLE " + TABLE_ITEMS + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "channel_id INTEGER, "
                    + "title TEXT, "
                    + "summary TEXT, "
                    + "description TEXT, "
                    + "content TEXT, "
                    + "link TEXT, "
                    + "media_link TEXT, "
                    + "pubdate TEXT, "
                    + "_data TEXT, "
                    + "thumb TEXT, "
                    + "last_update TEXT)");
            // Serves lookups of a feed's items, and of one item by feed and link.
            db.execSQL("CREATE INDEX items_channel_link ON " + TABLE_ITEMS + " (channel_id, link)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Items are dropped before feeds, then onCreate rebuilds both empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEEDS);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Single-row uris get an item type and table uris a dir type; an unmatched uri gets null.
        switch (MATCHER.match(uri)) {
            case FEEDS:
                return "vnd.android.cursor.dir/vnd." + FeedContract.AUTHORITY + ".feed";
            case FEED_ID:
                return "vnd.android.cursor.item/vnd." + FeedContract.AUTHORITY + ".feed";
            case ITEMS:
                return "vnd.android.cursor.dir/vnd." + FeedContract.AUTHORITY + ".item";
            case ITEM_ID:
                return "vnd.android.cursor.item/vnd." + FeedContract.AUTHORITY + ".item";
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = MATCHER.match(uri);
        // tableFor throws IllegalArgumentException for an unknown uri before any database work.
        String table = tableFor(match, uri);

        // Only item queries get a default order. pubdate is stored as yyyy-MM-dd HH:mm:ss text, so
        // descending string order is newest first. Feed queries without an order come back in
        // whatever order SQLite returns.
        if (TextUtils.isEmpty(sortOrder) && table.equals(TABLE_ITEMS)) {
            sortOrder = DEFAULT_ITEM_ORDER;
        }

        Cursor cursor = helper.getReadableDatabase().query(table, projection,
                withId(match, selection), withIdArg(match, selectionArgs, uri), null, null, sortOrder);
        // The cursor watches the table uri even when a single row was asked for, matching
        // notifyChange, which also uses only table uris.
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri(table));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        // Inserting at a row uri such as items/5 is refused.
        if (match != FEEDS && match != ITEMS) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }

        SQLiteDatabase db = helper.getWritableDatabase();

        if (match == FEEDS) {
            // A link that is already stored keeps its row (and so its channel id) untouched.
            long id = db.insertWithOnConflict(TABLE_FEEDS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            // -1 here means SQLite ignored the row because its link exists; that row's id is
            // returned with no change notification. The id stays -1 when link is null or no row is
            // found, and then null is returned.
            if (id == -1) {
                id = findFeedId(db, values.getAsString("link"));
                if (id == -1) {
                    return null;
                }
            } else {
                notifyChange(FeedContract.FeedUris.CONTENT_URI);
            }
            return ContentUris.withAppendedId(FeedContract.FeedUris.CONTENT_URI, id);
        }

        // No check against existing links: inserting the same item twice stores two rows.
        long id = db.insert(TABLE_ITEMS, null, values);
        if (id == -1) {
            return null;
        }
        notifyChange(FeedContract.ItemUris.CONTENT_URI);
        return ContentUris.withAppendedId(FeedContract.ItemUris.CONTENT_URI, id);
    }

    /** Inserts all items in one transaction and notifies once. */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        // Feed uris and row uris fall back to ContentProvider's default, which calls insert once
        // per value.
        if (MATCHER.match(uri) != ITEMS) {
            return super.bulkInsert(uri, valuesArray);
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;

        // One transaction makes the batch a single write. A row whose insert returns -1 is skipped
        // and not counted, while an exception escaping the loop rolls back the whole batch.
        db.beginTransaction();
        try {
            for (ContentValues values : valuesArray) {
                if (db.insert(TABLE_ITEMS, null, values) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // One notification after the commit, and none when nothing was added: three values with
        // one failing give count 2 and one notification.
        if (count > 0) {
            notifyChange(FeedContract.ItemUris.CONTENT_URI);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        String table = tableFor(match, uri);

        int count = helper.getWritableDatabase().update(table, values,
                withId(match, selection), withIdArg(match, selectionArgs, uri));
        // Notifies only when rows changed, using the table uri so both row and table cursors
        // reload.
        if (count > 0) {
            notifyChange(tableUri(table));
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        String table = tableFor(match, uri);

        int count = helper.getWritableDatabase().delete(table,
                withId(match, selection), withIdArg(match, selectionArgs, uri));
        if (count > 0) {
            notifyChange(tableUri(table));
        }
        return count;
    }

    /**
     * Returns -1 for a null link or no matching row, the same value insertWithOnConflict gives
     * when it ignores a row.
     */
    private static long findFeedId(SQLiteDatabase db, String link) {
        if (link == null) {
            return -1;
        }
        Cursor cursor = db.query(TABLE_FEEDS, new String[]{"_id"}, "link=?", new String[]{link},
                null, null, null);
        try {
            // The cursor is closed in finally even if reading it throws.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static String tableFor(int match, Uri uri) {
        switch (match) {
            case FEEDS:
            case FEED_ID:
                return TABLE_FEEDS;
            case ITEMS:
            case ITEM_ID:
                return TABLE_ITEMS;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    private static Uri tableUri(String table) {
        // Any name other than feeds maps to the items uri; only the two table names are passed in.
        return TABLE_FEEDS.equals(table)
                ? FeedContract.FeedUris.CONTENT_URI
                : FeedContract.ItemUris.CONTENT_URI;
    }

    private static boolean isSingleRow(int match) {
        return match == FEED_ID || match == ITEM_ID;
    }

    /** The selection, narrowed to the uri's row when the uri names one. */
    private static String withId(int match, String selection) {
        if (!isSingleRow(match)) {
            return selection;
        }
        // For items/7 with selection "channel_id=?" this gives "(channel_id=?) AND _id=?". The
        // parentheses keep an OR in the caller's selection from escaping the id test.
        return TextUtils.isEmpty(selection) ? "_id=?" : "(" + selection + ") AND _id=?";
    }

    /** The selection's arguments, followed by the uri's row id when the uri names one. */
    private static String[] withIdArg(int match, String[] selectionArgs, Uri uri) {
        if (!isSingleRow(match)) {
            return selectionArgs;
        }
        String id = uri.getLastPathSegment();
        // Null and an empty array both give just the id. Otherwise the id goes last, matching the
        // trailing _id=? from withId. For args {"3"} and items/7 the result is {"3", "7"}.
        if (selectionArgs == null || selectionArgs.length == 0) {
            return new String[]{id};
        }
        String[] args = new String[selectionArgs.length + 1];
        System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
        args[selectionArgs.length] = id;
        return args;
    }

    private void notifyChange(Uri uri) {
        // A null observer means no registered observer is left out of the notice as the change's
        // source.
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
