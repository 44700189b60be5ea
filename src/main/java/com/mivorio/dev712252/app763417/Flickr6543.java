/*
 * Photo feed screen: it reads the feed URL from resources, shows items through a FeedAdapter, and
 * opens each item in RSSPhotoContentActivity with wallpaper, download and text extras set. A
 * swipe-to-refresh layout drives reloading: pulling calls loadFeed(true), showProgress turns the
 * indicator on and clearItems turns it off. The data source and the ad decision live in static
 * fields, so they outlive a single activity instance.
 */
package com.mivorio.dev712252.app763417;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.android.volley.toolbox.ImageLoader;

/**
 * Activity showing a list of photos from an RSS feed; selected items open in
 * {@link com.mivorio.dev712252.app763417.RSSPhotoContentActivity}.
 */
public class Flickr6543 extends RSSActivityBase {

	/**
	 * Created on the first getAdapter call and shared by every instance in the process, so loaded
	 * items survive activity recreation.
	 */
	private static PhotoFeedDataSource sharedAdapter;

	/**
	 * Holds the ad decision once it is resolved; because it is static, the decision is computed at
	 * most once per process.
	 */
	private static MivorioActivity.AdState sharedActivityState = new AdState();

	private SwipeRefreshLayout swipeRefreshLayout;

	private final int columnCount;
	private final boolean showHeader;
	private final boolean showFooter;
	private final boolean enableRefresh;
	private boolean pendingLoad;
	private boolean loaded;
	private ImageLoader imageLoader;

	public Flickr6543() {
		columnCount = 3;
		showHeader = true;
		showFooter = true;
		enableRefresh = true;
		pendingLoad = true;
		loaded = true;
		imageLoader = null;
	}

	/**
	 * Adds the photo options to the Intent that opens an item.
	 *
	 * @param intent the Intent to be used to launch the RSSContentActivity
	 */
	@Override
	protected final void onOpenItem(Intent intent) {
		// All three extras are set to true for every opened item.
		intent.putExtra("PHOTO_WALLPAPER", true);
		intent.putExtra("PHOTO_DOWNLOAD", true);
		intent.putExtra("PHOTO_TEXT", true);
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final boolean shouldShowAds() {
		AdState s = sharedActivityState;
		// Computed only on the first call; later calls and later instances read the stored flag.
		if (!s.resolved) {
			boolean enabled = !"none".equals("none");
			if (!enabled) {
				enabled = IntentLauncher.findLaunchTarget(this) != null;
			}
			s.adsEnabled = enabled;
			s.resolved = true;
		}
		return s.adsEnabled;
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_feed_main);
	}

	@Override
	public final FeedDataSource getAdapter() {
		if (sharedAdapter == null) {
			sharedAdapter = new PhotoFeedDataSource();
		}
		return sharedAdapter;
	}

	@Override
	protected final int getDisplayMode() {
		return RSSActivityBase.LinkOpenMode.IN_APP;
	}

	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Flickr6543_rss_feed_url);
	}

	@Override
	protected final FeedAdapter createAdapter() {
		return new FeedAdapter(this, this, this, "16:9");
	}

	@Override
	protected final String getChannelTitle() {
		return "RSS Photo Feed";
	}

	@Override
	protected final String getChannelLink() {
		return getString(R.string.Flickr6543_activity_title);
	}

	@Override
	protected final void clearItems() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.c();
			actionBar.a();
		}

		// May be absent from the layout, which is why each user of it checks for null.
		swipeRefreshLayout = findViewById(R.id.swipe_container);
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public final void onRefresh() {
					// Pull-to-refresh reloads the feed through the base class.
					loadFeed(true);
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected final void showProgress() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(true);
		}
	}

	@Override
	protected final Class<?> getDetailClass() {
		return RSSPhotoContentActivity.class;
	}

	@Override
	protected final Intent getUpIntent() {
		Intent upIntent = new Intent(this, Flickr6543.class);
		// CLEAR_TOP returns to an existing instance of this screen instead of stacking a new one,
		// and the HomeAsUp extra marks the launch as up navigation.
		upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		upIntent.putExtra("HomeAsUp", true);
		return upIntent;
	}

}
