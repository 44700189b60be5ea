/*
 * Binds the photo feed details screen. It holds a DrawerLayout root containing a
 * CoordinatorLayout, a background image, banner views, an ad container, and two ViewStubs (app bar
 * and music controls) wrapped in ViewStubProxy objects. No variables or observed fields are
 * stored, so the only state is the dirty flag, which c() sets and b() clears. b() also passes each
 * proxy's b value to a(...) when it is non-null. bind() is the entry point and checks the root tag
 * first.
 */
package com.mivorio.dev712252.app763417.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.Space;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivorio.dev712252.app763417.R;

public final class PhotoFeedDetailsMainBinding extends ViewDataBinding {
    private static final ViewDataBinding.b sIncludes = null;
    /**
     * Maps each view's resource id to its slot in the bindings array. Slots 0 and 1 are absent
     * here; the constructor reads them as the drawer and coordinator layouts and clears their
     * tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ViewStubProxy appBarStub;
    public final ImageView backgroundImage;
    public final FrameLayout bannerAdStaticContainer;
    public final View bannerDivider;
    public final View bannerScrim;
    public final Space bannerScrimStart;
    public final LinearLayout contentAdLayout;
    public final DrawerLayout drawerLayout;
    public final CoordinatorLayout coordinatorLayout;
    public final ViewStubProxy musicControlsStub;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.background_image, 2);
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.music_controls, 4);
        sViewsWithIds.put(R.id.bannerScrimStart, 5);
        sViewsWithIds.put(R.id.bannerScrim, 6);
        sViewsWithIds.put(R.id.bannerDivider, 7);
        sViewsWithIds.put(R.id.bannerAdStaticContainer, 8);
        sViewsWithIds.put(R.id.contentAdLayout, 9);
    }

    private PhotoFeedDetailsMainBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // A length of 10 covers slots 0 through 9. For example, R.id.app_bar maps to slot 3, which
        // is wrapped as appBarStub.
        final Object[] bindings = a(bindingComponent, view, 10, sIncludes, sViewsWithIds);
        this.appBarStub = new ViewStubProxy((ViewStub) bindings[3]);
        // Each proxy gets a reference to this binding in its e_3 field.
        this.appBarStub.e_3 = this;
        this.backgroundImage = (ImageView) bindings[2];
        this.bannerAdStaticContainer = (FrameLayout) bindings[8];
        this.bannerDivider = (View) bindings[7];
        this.bannerScrim = (View) bindings[6];
        this.bannerScrimStart = (Space) bindings[5];
        this.contentAdLayout = (LinearLayout) bindings[9];
        this.drawerLayout = (DrawerLayout) bindings[0];
        this.drawerLayout.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[1];
        this.coordinatorLayout.setTag(null);
        this.musicControlsStub = new ViewStubProxy((ViewStub) bindings[4]);
        this.musicControlsStub.e_3 = this;
        a(view);
        // c() overwrites the initial -1 with 0x1 and schedules the first bind.
        c();
    }

    @Override
    public final void c() {
        synchronized(this) {
            this.mDirtyFlags = 0x1L;
        }
        super.f();
    }

    @Override
    public final boolean d() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected final boolean a(int localFieldId, int fieldId) {
        // No fields are observed, so every field change returns false.
        return false;
    }

    @Override
    public final boolean a(int variableId, final Object variable) {
        // Returns true for every variable id without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected final void b() {
        synchronized(this) {
            // The flag is cleared before the stubs are handled. The single bit only decides
            // whether d() reports pending work.
            mDirtyFlags = 0;
        }
        if (this.appBarStub.b != null) {
            this.a(this.appBarStub.b);
        }
        if (this.musicControlsStub.b != null) {
            this.a(this.musicControlsStub.b);
        }
    }
    public static PhotoFeedDetailsMainBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other root tag makes bind() throw a RuntimeException that names the tag it found.
        if (!"layout/photo_feed_details_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PhotoFeedDetailsMainBinding(bindingComponent, view);
    }
}
