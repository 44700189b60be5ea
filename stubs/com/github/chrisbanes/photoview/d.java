// Stand-in for PhotoView's matrix-change listener under the short names the app calls
// (com.github.chrisbanes.photoview.d, method a()).
package com.github.chrisbanes.photoview;

/** Called after every change of the photo's display matrix. */
public interface d {
    void a();
}
