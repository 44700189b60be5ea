package com.mivorio.dev712252.app763417;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links outside the app and builds the intent that shares the app.
 */
public final class LinkOpener {

    private LinkOpener() {}

    /** Opens link in the app that handles it; throws ActivityNotFoundException when none does. */
    public static void openLink(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** A chooser that shares the app's name. */
    public static Intent createShareIntent(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
        return Intent.createChooser(shareIntent, context.getString(R.string.share_using));
    }
}
