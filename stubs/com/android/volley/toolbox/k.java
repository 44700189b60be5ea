// Stand-in for Volley's queue factory under the short name the app calls
// (com.android.volley.toolbox.k): builds the queue from the real Volley 1.0.19 classes without
// Volley.newRequestQueue, which needs an HttpClient class that SDK 35 lacks.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.m;

import java.io.File;

/** Hands out the process's request queue. */
public class k {
    private static m queue;
    private static Context queueContext;

    /**
     * Returns the started queue, caching responses in the "volley" folder of the cache dir. One
     * queue serves the whole application; a new application context (as in a new test) gets a new
     * queue and the old one is stopped.
     */
    public static synchronized m a(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (queue == null || queueContext != appContext) {
            if (queue != null) {
                queue.stop();
            }
            File cacheDir = new File(appContext.getCacheDir(), "volley");
            queue = new m(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            queue.start();
            queueContext = appContext;
        }
        return queue;
    }
}
