/*
 * Shows feed rows as a swipeable pager of photo pages and keeps their caption panels in step.
 * onPrepareContent copies per-feed switches from the launch extras into fields and into the
 * fragment class's shared static default. createPagerAdapter builds one Volley ImageLoader and
 * hands it to PhotoPagerAdapter, which turns each cursor row into a photo fragment. The page
 * callbacks and the captions menu item push the captionsVisible flag into the fragments the
 * adapter reports. onPrepareOptionsMenu removes the menu items that the extras disallow.
 */
package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class RSSPhotoContentActivity extends RSSContentActivity implements ViewPager.OnPageChangeListener {
    /**
     * These three flags come from the launch extras. Without extras they keep these defaults:
     * wallpaper and download off, captions allowed.
     */
    private boolean wallpaperAllowed = false;
    private boolean downloadAllowed = false;
    private boolean captionsAllowed = true;
    /**
     * This is the caption state currently applied to pages. The captions menu item flips it, and
     * each page callback applies it again.
     */
    private boolean captionsVisible = true;
    /**
     * It is created lazily in createPagerAdapter and reused if the adapter is rebuilt, so one
     * request queue serves the activity instance.
     */
    private ImageLoader imageLoader;

    @Override
    protected final void onPrepareContent(Bundle extras) {
        // When extras are null, all four fields and the fragment's static default keep their
        // starting values.
        if (extras != null) {
            this.wallpaperAllowed = extras.getBoolean("PHOTO_WALLPAPER", false);
            this.downloadAllowed = extras.getBoolean("PHOTO_DOWNLOAD", false);
            this.captionsAllowed = extras.getBoolean("PHOTO_TEXT", true);
            // Disallowed captions start hidden, so page scrolls and new pages keep them hidden.
            this.captionsVisible = this.captionsAllowed;
            // This is a static field, so every photo fragment created afterwards in the process
            // starts from this value, not only the pages of this activity.
            RSSPhotoContentFragment.captionsShownByDefault = this.captionsAllowed;
        }
    }

    @Override
    protected final boolean usesPhotoLayout() {
        return true;
    }

    @Override
    public final String[] getExtraStrings() {
        return new String[0];
    }

    /**
     * Applies the caption state again, without animation, to the page at position and to the page
     * after it, so a page sliding in already matches. For position 3 that means pages 3 and 4.
     * Each getItem result is null-checked before use.
     */
    @Override
    public final void a(int position, float positionOffset) {
        RSSPhotoContentFragment photoFragment;
        photoFragment = (RSSPhotoContentFragment)pagerAdapter.getItem(position);
        if (photoFragment != null) {
            // for the current position
            photoFragment.setCaptionVisible(captionsVisible, false);
        }
        photoFragment = (RSSPhotoContentFragment)pagerAdapter.getItem(position+1);
        if (photoFragment != null) {
            // and for the next fragment offscreen
            photoFragment.setCaptionVisible(captionsVisible, false);
        }
    }

    @Override
    public final void a(int state) {
	}

    /**
     * Applies the current caption state, without animation, only to the page at the given
     * position.
     */
    @Override
    public final void b(int position) {
        RSSPhotoContentFragment visibleFragment;
        visibleFragment = (RSSPhotoContentFragment)pagerAdapter.getItem(position);
        if (visibleFragment != null) {
            // for the fragment that just scrolled into view
            visibleFragment.setCaptionVisible(captionsVisible, false);
        }
    }

    @Override
	protected final String getActionBarTitle() {
		return "RSS Photo Content";
	}

	@Override
	protected final boolean showsUpButton() {
		return true;
	}

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_feed_details_main);
    }

    /**
     * Maps the two unpinned detail styles from the base class to their pinned versions. For
     * example, DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage, and any
     * other style is returned unchanged.
     */
    @Override
    public final int getThemeResId() {
        int base = super.getThemeResId();

        if (base == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (base == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return base;
    }

    @Override
    protected final ContentPagerAdapter createPagerAdapter() {
        // The null check keeps a single queue and cache-backed loader, which every adapter and
        // fragment then share.
        if (imageLoader == null) {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            imageLoader = new ImageLoader(requestQueue, ImageUtils.getImageCache());
        }
        return new PhotoPagerAdapter(this, getSupportFragmentManager(), imageLoader);
    }

    @Override
    protected final ViewPager getPager() {
        // The cast requires the layout's pager view to be a VolleyImageViewPager; any other view
        // type throws ClassCastException.
        return (VolleyImageViewPager) findViewById(R.id.pager);
    }

    public final class PhotoPagerAdapter extends ContentPagerAdapter {

        private ImageLoader imageLoader = null;
        /**
         * These 1024 values are used only when the context is null. Otherwise the constructor
         * replaces them with the display size in pixels, which each fragment then uses as its
         * image decode limit.
         */
        private int screenWidth = 1024;
        private int screenHeight = 1024;

        public PhotoPagerAdapter(Context context, FragmentManager fm, ImageLoader loader) {
            super(context, fm);
            imageLoader = loader;
            if (context!=null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
        }

        @Override
        public final Fragment createFragment(Cursor cursor) {
            try {
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String link = cursor.getString(cursor.getColumnIndexOrThrow("link") );
                String imgLink = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
                if (imgLink == null || "".equals(imgLink)) {
                    imgLink = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
                }
                String summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
                if (summary == null) {
                    summary = "";
                }
                String pubDateRaw = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
                String formattedDateString = "";
                if (pubDateRaw != null && !pubDateRaw.equals("")) {
                    java.util.Date pubDate = DateFormatter.parseDate(pubDateRaw);
                    java.util.Date today = new java.util.Date();
                    formattedDateString = pubDate!=null ? DateFormatter.formatDate(pubDate, today) : "";
                }

                // Passing the activity's captionsVisible means new pages start in the current
                // toggle state.
                return RSSPhotoContentFragment.newInstance(imgLink, title, link, summary, formattedDateString, openLinkInApp, captionsVisible, screenWidth, screenHeight, imageLoader);
            } catch (CursorIndexOutOfBoundsException e) {
                return null;
            }
        }
    }

    @Override
    protected final int getMenuResource() {
        return R.menu.photo_feed_content_options_menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Converts a 16 dp page gap to pixels; at a display density of 2.0 this gives a 32-pixel
        // margin.
        if (pager != null) {
            pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        }

    }

    /** Configure the options menu. */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        if (menu != null) {
            // This runs on every menu preparation; removeItem on an id that is already absent does
            // nothing.
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
            // The save item is also removed below API level 9.
            if (!downloadAllowed || (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)) {
                menu.removeItem(R.id.save_to_gallery);
            }
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
                // Besides removing the toggle, this hides the caption on every photo fragment the
                // adapter tracks, skipping entries whose position is null. Each call also writes
                // false into the fragment class's static default.
                for (final Map.Entry<Object, Integer> entry : pagerAdapter.getItemPositions()) {
                    final Integer position = entry.getValue();
                    final Object item = entry.getKey();
                    if (item instanceof RSSPhotoContentFragment) {
                        RSSPhotoContentFragment photo = (RSSPhotoContentFragment) item;
                        if (position != null) {
                            photo.setCaptionVisible(false, false);
                        }
                    }
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /** Handle options menu item selections. */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the flag first, then animates the new state onto each tracked photo
                // fragment that has a non-null position. Returning true ends dispatch here, so the
                // fragments' own captions case is not reached through this path.
                captionsVisible = !captionsVisible;
                for (final Map.Entry<Object, Integer> entry : pagerAdapter.getItemPositions()) {
                    final Integer position = entry.getValue();
                    final Object listItem = entry.getKey();
                    if (listItem instanceof RSSPhotoContentFragment) {
                        RSSPhotoContentFragment photo = (RSSPhotoContentFragment)listItem;
                        if (position!=null) {
                            photo.setCaptionVisible(captionsVisible, true);
                        }
                    }
                }
                return true;
            default: {
                return super.onOptionsItemSelected(item);
            }
        }

    }

}
