/*
 * Binds one grid square, a ConstraintLayout root holding an ImageView, to a SquareViewModel and a
 * SquareItem. The setters and the field-change callbacks record pending work as bits in
 * mDirtyFlags and call f(). b() then takes those bits and rebuilds only what they cover: the
 * image's foreground drawable and tint, its background colour, and the click listeners on the
 * root. a() and e() hand the current item to the view model's click and long-click handlers.
 * bind() checks the root tag before anything else runs.
 */
package com.mivorio.dev712252.app763417.databinding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.mivorio.dev712252.app763417.ImageBindingAdapter;
import com.mivorio.dev712252.app763417.ColorUtils;
import com.mivorio.dev712252.app763417.SquareViewModel;
import com.mivorio.dev712252.app763417.SquareItem;
import com.mivorio.dev712252.app763417.ContextColors;
import com.mivorio.dev712252.app763417.ColorSpec;

public final class GridSquareBinding extends ViewDataBinding implements android.databinding.a.a.a.a_2, android.databinding.a.a.b.a {
    private static final ViewDataBinding.b sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView squareImage;
    public final ConstraintLayout squareLayout;
    private GridSquareBinding itemBinding;
    private int position;
    private SquareItem item;
    private SquareViewModel viewModel;
    /**
     * Pending-change bits. 0x1 means the view model was replaced or reported field 0. 0x10 and
     * 0x20 are its fields 39 and 3, 0x2 and 0x8 are item changes, and 0x40 is the full pass from
     * c(). Every later read or write holds the lock on this.
     */
    private long mDirtyFlags = -1;
    private final View.OnLongClickListener longClickListener;
    private final View.OnClickListener clickListener;

    private GridSquareBinding(android.databinding.DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 2);
        // Slot 0 of the returned array is the root layout and slot 1 is the image. Both tags are
        // cleared right after they are read.
        final Object[] bindings = a(bindingComponent, view, 2, sIncludes, sViewsWithIds);
        this.squareImage = (ImageView) bindings[1];
        this.squareImage.setTag(null);
        this.squareLayout = (ConstraintLayout) bindings[0];
        this.squareLayout.setTag(null);
        a(view);
        this.longClickListener = new android.databinding.a.a.b(this);
        this.clickListener = new android.databinding.a.a.a(this);
        // c() replaces the initial -1 with 0x40 and schedules the first bind. This is the only
        // place 0x40 is set, so the listeners get attached here.
        c();
    }

    @Override
    public final void a() {
        // The handler runs only when both the view model and its itemClickHandler are non-null;
        // otherwise the click is ignored. The item is passed as it is, even if null.
        final SquareViewModel viewModel = this.viewModel;
        final SquareItem item = this.item;

        final boolean viewModelNotNull = (viewModel) != (null);
        if (viewModelNotNull) {
            if (((viewModel != null) && (viewModel.itemClickHandler != null))) {
                viewModel.itemClickHandler.onItemClick(item);
            }
        }
    }

    @Override
    protected final boolean a(int localFieldId, int fieldId) {
        // Slot 0 is the view model, registered through d[0] in setViewModel, and slot 1 is the
        // item. Any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onFieldChangeViewModel(fieldId);
            case 1 :
                return onFieldChangeItem(fieldId);
        }
        return false;
    }

    private boolean onFieldChangeViewModel(int fieldId) {
        // Each handled field id sets its own bit. For example, a change reported with id 39 sets
        // 0x10, which falls in the drawable mask 0x51 but not in the background mask 0x61, so only
        // the image drawable is rebuilt.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 39) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 3) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChangeItem(int fieldId) {
        // Bit 0x2 matches no mask tested in b().
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean a(int variableId, final Object variable) {
        boolean variableSet = true;
        if (24 == variableId) {
            setViewModel((SquareViewModel) variable);
        } else if (16 == variableId) {
            setItemBinding((GridSquareBinding) variable);
        } else if (37 == variableId) {
            setPosition((Integer) variable);
        } else if (21 == variableId) {
            setItem((SquareItem) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    private void setViewModel(SquareViewModel viewModel) {
        @SuppressWarnings("unchecked") ViewDataBinding.a listenerCreator = ViewDataBinding.c_3;
        // A null model skips registration and only calls d_(). The field is still set to null
        // below, so the next b() clears both the image drawable and the background.
        if (viewModel == null) {
            this.d_();
        } else {
            // re-register only when the observed view model changed
            final ViewDataBinding.e listener = d[0];
            if (listener == null) {
                this.a(viewModel, listenerCreator);
            } else if (listener.c != viewModel) {
                this.d_();
                this.a(viewModel, listenerCreator);
            }
        }
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 falls in both masks 0x51 and 0x61, so replacing the model recomputes the
            // drawable and the background.
            mDirtyFlags |= 0x1L;
        }
        a(24);
        super.f();
    }
    private void setItemBinding(GridSquareBinding itemBinding) {
        // itemBinding and position are stored without setting a dirty bit or calling f(), and b()
        // reads neither of them.
        this.itemBinding = itemBinding;
    }
    private void setPosition(int position) {
        this.position = position;
    }
    private void setItem(SquareItem item) {
        this.item = item;
        synchronized(this) {
            // 0x8 lies outside every mask in b(). The item only reaches the click callbacks, which
            // read this.item at the moment of the click.
            mDirtyFlags |= 0x8L;
        }
        a(21);
        super.f();
    }

    @Override
    protected final void b() {
        // The flags are copied and zeroed under the lock, so a change arriving during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final SquareViewModel viewModel = this.viewModel;
        int viewModelColor = 0;
        ColorStateList imageTint = null;
        SquareViewModel.DrawableSpec.Builder drawableBuilder = null;
        SquareViewModel.DrawableSpec.Builder foregroundDrawable;
        ColorSpec backgroundColorSpec;

        // 0x71 is 0x1|0x10|0x20|0x40, the union of the drawable mask 0x51 and the background mask
        // 0x61. When none of these bits is set, both results stay null and the blocks below are
        // skipped.
        if ((dirtyFlags & 0x71L) != 0) {
            if ((dirtyFlags & 0x61L) != 0 && viewModel != null) {
                // The background spec is entry 1 of colorSpecs. It is null when the model or its
                // spec list is null.
                backgroundColorSpec = (viewModel.colorSpecs != null) ? viewModel.colorSpecs.getSpec(1) : null;
            } else {
                backgroundColorSpec = null;
            }
            if ((dirtyFlags & 0x51L) != 0) {
                if (viewModel != null) {
                    viewModelColor = viewModel.color;
                    // When the image observable is null, the builder is created from null.
                    drawableBuilder = viewModel.createDrawableBuilder(viewModel.image != null ? viewModel.image.get() : null);
                }
                if (viewModel != null) {
                    final Context context = e_3.getContext();
                    // The tint is white (0xffffffff) when the model colour is dark and black
                    // otherwise. It is passed through adjustColor and paired with the same colour
                    // resolved against the context.
                    final int tintColor = ColorUtils.adjustColor(ColorUtils.isDark(viewModelColor) ? (0xffffffff) : (0xff000000));
                    imageTint = ColorUtils.createColorStateList(tintColor, ContextColors.resolveColor(context, tintColor));
                }
                // Without a builder the foreground is null, and applyDrawable below still receives
                // that null.
                if (drawableBuilder != null) {
                    drawableBuilder.mode = 1;
                    drawableBuilder.color = viewModelColor;
                    foregroundDrawable = drawableBuilder.tint(imageTint);
                } else {
                    foregroundDrawable = null;
                }
            } else {
                foregroundDrawable = null;
            }
        } else {
            backgroundColorSpec = null;
            foregroundDrawable = null;
        }

        // The drawable is applied even when it is null, so a cleared model also clears the image.
        if ((dirtyFlags & 0x51L) != 0) {
            SquareViewModel.applyDrawable(this.squareImage, foregroundDrawable);
        }
        if ((dirtyFlags & 0x61L) != 0) {
                    final ImageView squareImage = this.squareImage;
                    // A colour of 0 counts as no background: a spec whose colour is 0 leads to
                    // setBackground(null).
                    if (backgroundColorSpec != null && backgroundColorSpec.color != 0) {
                        ImageBindingAdapter.setBackground(squareImage, new ColorDrawable(backgroundColorSpec.color));
                    } else {
                        ImageBindingAdapter.setBackground(squareImage, null);
                    }
        }
        // Only c() sets 0x40, so the listeners are attached on full passes and not on every model
        // change.
        if ((dirtyFlags & 0x40L) != 0) {
            this.squareLayout.setOnClickListener(this.clickListener);
            this.squareLayout.setOnLongClickListener(this.longClickListener);
        }
    }

    @Override
    public final void c() {
        synchronized(this) {
            // c() assigns 0x40 instead of OR-ing it. Since 0x40 falls in both 0x51 and 0x61, that
            // pass still refreshes the drawable, the background and the listeners.
            this.mDirtyFlags = 0x40L;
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
    public final boolean e() {
        final SquareViewModel viewModel = this.viewModel;
        final SquareItem item = this.item;
        final boolean viewModelNotNull = (viewModel) != (null);
        // The result is false when the model or its itemLongClickHandler is null; otherwise it is
        // whatever the handler returns for the current item.
        final boolean viewModelLongClickHandlerNotNull = (((viewModel != null) ? (viewModel.itemLongClickHandler) : (null))) != (null);
        final boolean viewModelLongClickHandled = ((viewModelNotNull) ? (viewModelLongClickHandlerNotNull?((((viewModel != null) ? (viewModel.itemLongClickHandler) : (null))).onItemLongClick(item)):(false)) : (false));

        return viewModelLongClickHandled;
    }
    public static GridSquareBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag. On a mismatch, a RuntimeException naming
        // the tag actually found is thrown before the constructor runs.
        if (!"layout/grid_square_01_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GridSquareBinding(bindingComponent, view);
    }
}
