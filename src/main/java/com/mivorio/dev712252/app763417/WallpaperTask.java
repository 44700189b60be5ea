package com.mivorio.dev712252.app763417;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Sets a bitmap as the wallpaper off the main thread (needs the SET_WALLPAPER permission) and
 * reports the outcome to the callback on the main thread.
 */
public class WallpaperTask extends AsyncTask<Bitmap, Void, Boolean> {

    public interface WallpaperCallback {
        void onWallpaperResult(boolean success);
    }

    private final Context context;
    private final WallpaperCallback callback;

    public WallpaperTask(Activity activity, WallpaperCallback callback) {
        this.context = activity.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Bitmap... bitmaps) {
        try {
            WallpaperManager.getInstance(context).setBitmap(bitmaps[0]);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        callback.onWallpaperResult(success);
    }
}
