// Stand-in for Glide's module interface (method a): a module adjusts the builder before Glide is
// built.
package com.bumptech.glide.module;

import com.bumptech.glide.GlideBuilder;

public interface GlideModule {
    void a(GlideBuilder builder);
}
