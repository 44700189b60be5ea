// Stand-in for Volley's request queue under the short name the app calls (com.android.volley.m):
// the real com.android.volley.RequestQueue of the Volley 1.0.19 jar, unchanged.
package com.android.volley;

/** The app's request queue: Volley's RequestQueue with a cache and a network. */
public class m extends RequestQueue {

    public m(Cache cache, Network network) {
        super(cache, network);
    }
}
