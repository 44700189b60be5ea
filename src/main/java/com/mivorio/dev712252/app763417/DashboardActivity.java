/*
 * Base activity for dashboard screens. It either hides the action bar or finds its own position in
 * the list of activity class names, optionally loads a banner into the content ad layout, and adds
 * an always-visible share item to the options menu.
 */
package com.mivorio.dev712252.app763417;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioActivity {

	private ImageView imageView;

	/**
	 * Index of this class in getActivityClassNames, matched as package name plus a dot plus the
	 * entry; stays -1 when the bar is hidden or no entry matches.
	 */
	int selectedIndex = -1;

	protected abstract boolean shouldHideActionBar();

	protected abstract boolean hasContentAd();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (shouldHideActionBar()) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.b(false);
			}
		} else {
			if (selectedIndex == -1) {
				String[] classNames = getActivityClassNames();
				String name = getClass().getName();
				String prefix = getPackageName() + ".";
				for (int i = 0, classNamesLength = classNames.length; i < classNamesLength; i++) {
					String className = classNames[i];
					if (name.equals(prefix + className)) {
						selectedIndex = i;
						break;
					}
				}
			}
		}
		if (hasContentAd()) {
			LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
			AdLoader.loadBanner(this, contentAdLayout);
		}
		// Called on every creation, whether or not a banner was requested.
		AdLoader.onScreenReady();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}
		// Added in code after the menu resource is inflated, and always shown in the bar with its
		// icon.
		MenuItem item = menu.add(
				Menu.NONE,
				R.id.share, // Id for this menu item
				0, // Order for the item
				R.string.options_menu_share);

		if (item != null) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageView != null) {
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
			imageView = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.share:
				startActivity(LinkOpener.createShareIntent(this));
				break;
			default:
				// Other items go to FeedTitles first and reach the superclass only when FeedTitles
				// returns false.
				handled = FeedTitles.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
}
