// Stand-in for Glide's module interface under the short name the app implements
// (com.bumptech.glide.d.a): a module adjusts the builder before Glide is built.
package com.bumptech.glide.d;

import com.bumptech.glide.GlideBuilder;

public interface a {
    void a(GlideBuilder builder);
}
