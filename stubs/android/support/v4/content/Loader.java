/*
 * Stand-in for the support library's Loader: holds its id (n), context and started state, and
 * hands results to the registered listener. Subclasses load in onStartLoading and call
 * deliverResult on the main thread.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Loader<D> {
    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(Loader<D> loader, D data);
    }

    /** The loader id. */
    public int n;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private OnLoadCompleteListener<D> listener;
    private boolean started;

    public Loader(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void registerListener(OnLoadCompleteListener<D> listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public final void startLoading() {
        started = true;
        onStartLoading();
    }

    public final void stopLoading() {
        started = false;
        onStopLoading();
    }

    protected void onStartLoading() {
    }

    protected void onStopLoading() {
    }

    /** Must be called on the main thread. */
    public void deliverResult(D data) {
        if (listener != null) {
            listener.onLoadComplete(this, data);
        }
    }
}
