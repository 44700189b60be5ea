/*
 * Stand-in for the support library's CursorLoader: queries the ContentResolver in a runnable
 * posted to the main looper, and queries again whenever the uri (or a descendant) changes, with
 * at most one reload pending at a time. The sort order is the provider's default.
 */
package android.support.v4.content;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

public class CursorLoader extends Loader<Cursor> {
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private boolean loadPending;

    private final ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            scheduleLoad();
        }
    };

    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            loadPending = false;
            if (!isStarted()) {
                return;
            }
            Cursor cursor = getContext().getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                // Fill the window now rather than on first use.
                cursor.getCount();
            }
            deliverResult(cursor);
        }
    };

    public CursorLoader(Context context, Uri uri, String[] projection, String selection,
                        String[] selectionArgs) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    protected void onStartLoading() {
        getContext().getContentResolver().registerContentObserver(uri, true, observer);
        scheduleLoad();
    }

    @Override
    protected void onStopLoading() {
        getContext().getContentResolver().unregisterContentObserver(observer);
        handler.removeCallbacks(load);
        loadPending = false;
    }

    private void scheduleLoad() {
        if (!loadPending) {
            loadPending = true;
            handler.post(load);
        }
    }
}
