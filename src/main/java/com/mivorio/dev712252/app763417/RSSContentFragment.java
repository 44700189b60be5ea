/*
 * Packs an item's fields into the fragment's arguments in newInstance, then fills the title and
 * date views and loads the item's HTML into the web view. The web view client reads the same
 * arguments on each tapped link to choose whether the link loads in place or goes to LinkOpener;
 * the refresh menu item reloads the web view.
 */
package com.mivorio.dev712252.app763417;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows one feed item: its title, date and text. Links open in the app or outside it, as the
 * screen was asked.
 */
public class RSSContentFragment extends Fragment {

    /**
     * Set in onCreateView; it stays null until the view exists, which is why onOptionsItemSelected
     * checks it.
     */
    private ExtendedWebView webView;

    public static RSSContentFragment newInstance(String title, String link, String content, String date,
                                                 boolean openLinkInApp) {
        RSSContentFragment fragment = new RSSContentFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("link", link);
        args.putString("content", content);
        args.putString("FORMATTED_DATE", date);
        args.putBoolean("OPEN_LINK_IN_APP", openLinkInApp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the fragment to be offered menu selections such as refresh.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.date)).setText(args.getString("FORMATTED_DATE"));
        webView = (ExtendedWebView) view.findViewById(R.id.content);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (args.getBoolean("OPEN_LINK_IN_APP")) {
                    // Returning false lets the web view load the URL itself.
                    return false;
                }
                // The link is handed outside the web view; returning true stops the web view from
                // also loading it.
                LinkOpener.openLink(view.getContext(), url);
                return true;
            }
        });
        // The item link serves as the base URL, so relative links and images in the content
        // resolve against the item's page.
        webView.loadDataWithBaseURL(args.getString("link"), args.getString("content"), "text/html", "utf-8", null);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh && webView != null) {
            webView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
