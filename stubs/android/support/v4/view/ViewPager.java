/*
 * Stand-in for the support library's ViewPager: keeps the pages within offscreenLimit of the
 * current item instantiated through the adapter, lays them out side by side (page width = own
 * width, separated by the page margin) and scrolls to the current one. A horizontal drag scrolls
 * the pages; on release the pager moves to the neighbour page when dragged past a third of its
 * width (or flung), else back. Page changes land at once, without animation.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewPager extends ViewGroup {
    /** Page change callbacks. */
    public interface OnPageChangeListener {
        /** The pages scrolled: position is the leftmost page shown, offset its fraction off screen. */
        void a(int position, float positionOffset);

        /** A new page became current. */
        void b(int position);

        /** Scroll state: 0 idle, 1 dragging, 2 settling. */
        void a(int state);
    }

    private static final class Page {
        final Object object;
        int position;

        Page(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final ArrayList<Page> pages = new ArrayList<>();
    private final int touchSlop;
    private final int minFlingVelocity;
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int currentItem;
    private int offscreenLimit = 1;
    private int pageMargin;
    private int scrollState;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;
    private VelocityTracker velocityTracker;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Takes the ordinary touch slop, so drags start sooner than in the library's ViewPager,
        // which uses the larger paging touch slop.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = (int) (400 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.pager = null;
            adapter.startUpdate(this);
            for (Page page : pages) {
                adapter.destroyItem(this, page.position, page.object);
            }
            adapter.finishUpdate(this);
            pages.clear();
        }
        adapter = newAdapter;
        currentItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.pager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = Math.max(1, limit);
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        // Always jumps straight to the page. The library's setCurrentItem(int) scrolls there
        // smoothly once the pager has been laid out.
        setItem(item);
    }

    /** setCurrentItem; the move is never animated. */
    public void a(int item, boolean smoothScroll) {
        setItem(item);
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public int getPageMargin() {
        return pageMargin;
    }

    private void setItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        scrollTo(item * (getWidth() + pageMargin), 0);
        if (listener != null) {
            if (changed) {
                listener.b(item);
            }
            listener.a(item, 0f);
        }
    }

    /** Called by the adapter's notifyDataSetChanged. */
    void dataSetChanged() {
        adapter.startUpdate(this);
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            int position = adapter.getItemPosition(page.object);
            if (position == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, page.position, page.object);
                it.remove();
            } else if (position != PagerAdapter.POSITION_UNCHANGED) {
                page.position = position;
            }
        }
        adapter.finishUpdate(this);
        currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        populate();
        scrollTo(currentItem * (getWidth() + pageMargin), 0);
    }

    /** Instantiates the pages in range of the current item and destroys the others. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int first = Math.max(0, currentItem - offscreenLimit);
        int last = Math.min(adapter.getCount() - 1, currentItem + offscreenLimit);
        adapter.startUpdate(this);
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            if (page.position < first || page.position > last) {
                adapter.destroyItem(this, page.position, page.object);
                it.remove();
            }
        }
        for (int position = first; position <= last; position++) {
            if (pageAt(position) == null) {
                pages.add(new Page(adapter.instantiateItem(this, position), position));
            }
        }
        Page current = pageAt(currentItem);
        if (current != null) {
            adapter.setPrimaryItem(this, currentItem, current.object);
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    private Page pageAt(int position) {
        for (Page page : pages) {
            if (page.position == position) {
                return page;
            }
        }
        return null;
    }

    private Page pageForView(View child) {
        for (Page page : pages) {
            if (adapter.isViewFromObject(child, page.object)) {
                return page;
            }
        }
        return null;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Padding is ignored here: every page is measured and laid out at the pager's full size.
        // The library's ViewPager fits its pages inside the padding.
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Page page = pageForView(child);
            if (page != null) {
                int left = page.position * (width + pageMargin);
                child.layout(left, 0, left + width, b - t);
            }
        }
        if (!dragging) {
            scrollTo(currentItem * (width + pageMargin), 0);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (listener != null) {
                listener.a(state);
            }
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(1);
    }

    /**
     * Whether v, or the child of it under (x, y), scrolls horizontally by -dx itself; then the
     * drag is left to it. checkV: whether v itself is asked.
     */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int px = x + v.getScrollX();
            int py = y + v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (px >= child.getLeft() && px < child.getRight() && py >= child.getTop() && py < child.getBottom()
                        && canScroll(child, true, dx, px - child.getLeft(), py - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollHorizontally(-dx);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0 || getWidth() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // A drag starts once horizontal travel passes the slop and exceeds the vertical
                // travel. The library instead asks that half the horizontal travel exceed the
                // vertical, and it gives up the gesture if vertical travel passes the slop first.
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)
                        && !canScroll(this, false, (int) (ev.getX() - downX), (int) ev.getX(), (int) ev.getY())) {
                    startDrag();
                    lastX = ev.getX();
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
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0 || getWidth() == 0) {
            return false;
        }
        trackVelocity(ev);
        int pageWidth = getWidth() + pageMargin;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (Math.abs(ev.getX() - downX) <= touchSlop) {
                        break;
                    }
                    startDrag();
                }
                int maxScroll = (adapter.getCount() - 1) * pageWidth;
                // Scrolling stops at the first and last page without the overscroll edge glow that
                // the library draws there.
                int scrollX = (int) Math.max(0, Math.min(maxScroll, getScrollX() + lastX - ev.getX()));
                lastX = ev.getX();
                scrollTo(scrollX, 0);
                if (listener != null) {
                    int position = scrollX / pageWidth;
                    // Reports the position and fraction only. The library's onPageScrolled also
                    // passes the offset in pixels.
                    listener.a(position, (scrollX - position * pageWidth) / (float) pageWidth);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    int target = currentItem;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        velocityTracker.computeCurrentVelocity(1000);
                        float velocity = velocityTracker.getXVelocity();
                        // Positive offset: dragged towards the next page.
                        float offset = getScrollX() - currentItem * pageWidth;
                        if (offset > getWidth() / 3f || (offset > 0 && velocity < -minFlingVelocity)) {
                            target++;
                        } else if (offset < -getWidth() / 3f || (offset < 0 && velocity > minFlingVelocity)) {
                            target--;
                        }
                    }
                    dragging = false;
                    // Settling and idle are reported back to back because the page change is
                    // instant. The library stays in settling until its scroll animation ends.
                    setScrollState(2);
                    setItem(target);
                    setScrollState(0);
                }
                break;
        }
        return true;
    }
}
