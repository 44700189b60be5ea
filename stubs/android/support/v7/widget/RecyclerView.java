/*
 * Stand-in for the support library's RecyclerView, for small lists: creates and binds one holder
 * per item (rebinding all on notifyDataSetChanged), lays the items out in rows of the
 * GridLayoutManager's span count (one column otherwise), each child sized by its LayoutParams and
 * placed inside its cell after the decorations' offsets, and scrolls vertically by touch drag,
 * clamped to the content.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindAll();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position = NO_POSITION;
        private int viewType;
        /** Decoration offsets, from the last measure. */
        private final Rect insets = new Rect();

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        /** The RecyclerView this manager lays out, if any. */
        RecyclerView recyclerView;

        public void onAttachedToWindow(RecyclerView view) {
        }

        public void onDetachedFromWindow(RecyclerView view, Recycler recycler) {
        }
    }

    public static class Recycler {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }

    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final Recycler recycler = new Recycler();
    private final State state = new State();
    private final Rect tempRect = new Rect();
    private final int touchSlop;
    private Adapter adapter;
    private LayoutManager layoutManager;
    private int contentHeight;
    private boolean dragging;
    private float downY;
    private float lastY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Accepted; sizes are always measured here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            if (isAttachedToWindow()) {
                layoutManager.onDetachedFromWindow(this, recycler);
            }
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
            if (isAttachedToWindow()) {
                layout.onAttachedToWindow(this);
            }
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return NO_POSITION;
    }

    /** Makes one holder per item (reusing those of the same type, in order) and binds them all. */
    @SuppressWarnings("unchecked")
    private void bindAll() {
        // Every item gets its own bound view at once. The library creates views only for the items
        // in view and recycles them as it scrolls.
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null || holder.viewType != type) {
                if (holder != null) {
                    removeView(holder.itemView);
                }
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
                if (i < holders.size()) {
                    holders.set(i, holder);
                } else {
                    holders.add(holder);
                }
                addView(holder.itemView, i);
            }
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
        }
        while (holders.size() > count) {
            removeView(holders.remove(holders.size() - 1).itemView);
        }
        requestLayout();
    }

    private int spanCount() {
        // Any layout manager other than a grid, or none at all, gives a single column. The library
        // lays out nothing until a layout manager is set.
        return layoutManager instanceof GridLayoutManager
                ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutManager != null) {
            layoutManager.onAttachedToWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (layoutManager != null) {
            layoutManager.onDetachedFromWindow(this, recycler);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the whole size offered even when its height is wrap_content. The
        // library's layout managers size it to the items instead.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int cellWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / spanCount();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            holder.insets.set(0, 0, 0, 0);
            for (ItemDecoration decoration : decorations) {
                tempRect.set(0, 0, 0, 0);
                decoration.getItemOffsets(tempRect, child, this, state);
                holder.insets.left += tempRect.left;
                holder.insets.top += tempRect.top;
                holder.insets.right += tempRect.right;
                holder.insets.bottom += tempRect.bottom;
            }
            LayoutParams lp = child.getLayoutParams();
            int available = Math.max(0, cellWidth - holder.insets.left - holder.insets.right);
            child.measure(
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY), 0, lp.width),
                    getChildMeasureSpec(unspecified, 0, lp.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int spans = spanCount();
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / spans;
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            View child = holder.itemView;
            if (i > 0 && i % spans == 0) {
                rowTop += rowHeight;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + (i % spans) * cellWidth + holder.insets.left;
            int top = rowTop + holder.insets.top;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight,
                    holder.insets.top + child.getMeasuredHeight() + holder.insets.bottom);
        }
        contentHeight = rowTop + rowHeight + getPaddingBottom();
        // The list scrolls by moving this view's own scroll position. The library keeps getScrollY
        // at zero, ignores scrollTo and moves the children instead.
        scrollTo(0, clampScroll(getScrollY()));
    }

    private int clampScroll(int y) {
        return Math.max(0, Math.min(y, contentHeight - getHeight()));
    }

    /** The content height; with View's defaults this makes canScrollVertically work. */
    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(contentHeight, getHeight());
    }

    /** Follows a vertical drag; returns whether one is under way. */
    private boolean trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float last = lastY;
        if (trackDrag(ev) && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The list follows the finger only. Unlike the library, no fling continues after the
            // finger is released.
            scrollTo(0, clampScroll(getScrollY() + (int) (last - ev.getY())));
            lastY = ev.getY();
        }
        return true;
    }
}
