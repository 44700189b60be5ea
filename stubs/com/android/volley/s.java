// Stand-in for the Volley error type the app receives (com.android.volley.s): a VolleyError of the
// Volley 1.0.19 jar that wraps the error Volley reported.
package com.android.volley;

/** A load failure: keeps the original error as its cause and its network response, if any. */
public class s extends VolleyError {

    public s(VolleyError cause) {
        super(cause != null ? cause.networkResponse : null);
        initCause(cause);
    }
}
