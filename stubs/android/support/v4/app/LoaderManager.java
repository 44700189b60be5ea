/*
 * Stand-in for the support library's LoaderManager: one per activity, keeps loaders by id and
 * hands their results to the callbacks on the main looper. A Cursor that new data replaces is
 * closed after onLoadFinished; destroy() stops every loader, resets it and closes its cursor.
 */
package android.support.v4.app;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.util.SparseArray;

public class LoaderManager {
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private final SparseArray<Record<?>> records = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    LoaderManager() {
    }

    /**
     * Returns the loader with this id, redelivering its last data (posted) to the new callback;
     * otherwise creates one through the callback and starts it.
     */
    @SuppressWarnings("unchecked")
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        Record<D> record = (Record<D>) records.get(id);
        if (record != null) {
            record.callback = callback;
            if (record.hasData) {
                final Record<D> redeliver = record;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        redeliver.callback.onLoadFinished(redeliver.loader, redeliver.data);
                    }
                });
            }
            return record.loader;
        }
        Loader<D> loader = callback.onCreateLoader(id, args);
        loader.n = id;
        record = new Record<>(loader, callback);
        records.put(id, record);
        loader.registerListener(record);
        loader.startLoading();
        return loader;
    }

    /** Called when the activity is destroyed. */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < records.size(); i++) {
            records.valueAt(i).destroy();
        }
        records.clear();
    }

    private static final class Record<D> implements Loader.OnLoadCompleteListener<D> {
        final Loader<D> loader;
        LoaderCallbacks<D> callback;
        D data;
        boolean hasData;

        Record(Loader<D> loader, LoaderCallbacks<D> callback) {
            this.loader = loader;
            this.callback = callback;
        }

        @Override
        public void onLoadComplete(Loader<D> loader, D newData) {
            D old = data;
            data = newData;
            hasData = true;
            callback.onLoadFinished(loader, newData);
            if (old != newData && old instanceof Cursor) {
                ((Cursor) old).close();
            }
        }

        void destroy() {
            loader.stopLoading();
            if (hasData) {
                callback.onLoaderReset(loader);
                if (data instanceof Cursor) {
                    ((Cursor) data).close();
                }
                data = null;
                hasData = false;
            }
        }
    }
}
