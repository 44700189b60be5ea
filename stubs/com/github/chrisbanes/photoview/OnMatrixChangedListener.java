// Stand-in for PhotoView's matrix-change listener (method a()).
package com.github.chrisbanes.photoview;

/** Called after every change of the photo's display matrix. */
public interface OnMatrixChangedListener {
    void a();
}
