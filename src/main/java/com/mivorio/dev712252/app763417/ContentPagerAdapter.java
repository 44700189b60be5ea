/*
 * Turns each row of a cursor into a fragment page for a ViewPager. Adds and removes made during
 * one pager update are batched into a single fragment transaction. That transaction is begun on
 * demand in instantiateItem or destroyItem and committed in finishUpdate. livePages maps each live
 * fragment to its position, and only the primary page has its menu visible.
 */
package com.mivorio.dev712252.app763417;

import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Pages of fragments, one a row of the cursor. Only the page shown has its options menu
 * visible, so menu actions act on that page.
 */
public abstract class ContentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Insertion-ordered map from each instantiated fragment to its position; getItem finds a
     * position by scanning it.
     */
    private final Map<Object, Integer> livePages = new LinkedHashMap<>();
    /**
     * Collects the current update's adds and removes; null between updates.
     */
    private FragmentTransaction transaction;
    private Fragment primary;
    private Cursor cursor;

    public ContentPagerAdapter(Context context, FragmentManager fm) {
        fragmentManager = fm;
    }

    /** The page for the cursor's current row, or null when there is none. */
    public abstract Fragment createFragment(Cursor cursor);

    /**
     * notifyDataSetChanged makes the pager call getItemPosition. Its POSITION_NONE destroys every
     * live page and builds it again from the new cursor.
     */
    public void changeCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return cursor;
    }

    /** The live page at position, or null when that page is not instantiated. */
    public Fragment getItem(int position) {
        for (Map.Entry<Object, Integer> entry : livePages.entrySet()) {
            if (entry.getValue() == position) {
                return (Fragment) entry.getKey();
            }
        }
        return null;
    }

    /** Each live page with its position. */
    public Set<Map.Entry<Object, Integer>> getItemPositions() {
        return livePages.entrySet();
    }

    @Override
    public int getCount() {
        // A closed cursor counts as empty, so no page is asked for once it is closed.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // createFragment reads the row the cursor is moved to here. A missing row yields a null
        // page, which destroyItem and isViewFromObject accept.
        if (!cursor.moveToPosition(position)) {
            return null;
        }
        Fragment fragment = createFragment(cursor);
        if (fragment == null) {
            return null;
        }
        // Hidden until setPrimaryItem picks it, so pages beside the current one add no menu items.
        fragment.setMenuVisibility(false);
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.add(container.getId(), fragment);
        livePages.put(fragment, position);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null) {
            return;
        }
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.remove((Fragment) object);
        livePages.remove(object);
        // Dropping a destroyed primary keeps setPrimaryItem from later hiding a removed fragment's
        // menu.
        if (object == primary) {
            primary = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
            }
            primary = (Fragment) object;
            if (primary != null) {
                primary.setMenuVisibility(true);
            }
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // The field is cleared before committing so the next update begins a fresh
            // transaction. commitNowAllowingStateLoss applies the adds and removes at once, even
            // after state is saved.
            FragmentTransaction pending = transaction;
            transaction = null;
            pending.commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object != null && ((Fragment) object).getView() == view;
    }

    /** Pages are made again from the new rows whenever the data changes. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
