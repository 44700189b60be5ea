/*
 * Tests the photo details activity and its fragments: opening from a grid tap, paging, captions,
 * share, Up, the storage permission flow and the download receiver. open reuses the intent the
 * grid starts and sets PHOTO_TEXT, then waits until the tapped page shows its photo, so each test
 * begins on a loaded page. Downloads are read from Robolectric's download manager shadow, through
 * the enqueue id that the app stores in the PhotoWallpaperReceiver.prefs preferences.
 * completeDownload plays the system's part: it inserts a media row, enqueues a request with the
 * wanted status, stores the receiver state and broadcasts ACTION_DOWNLOAD_COMPLETE to the app's
 * own package.
 */
package com.mivorio.dev712252.app763417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The photo details screen: pager, photo, captions, share, up, save and wallpaper. */
public class RSSPhotoContentActivityTest extends AppTestBase {

    /** Opens the details screen as a tap on the grid cell at position does. */
    private static RSSPhotoContentActivity open(int position, boolean captions) {
        Flickr6543 list = startList();
        ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.recycler)).getChildAt(position).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // PHOTO_TEXT decides whether captions are allowed; the remaining extras come from the
        // grid's intent unchanged.
        intent.putExtra("PHOTO_TEXT", captions);
        RSSPhotoContentActivity activity = Robolectric.buildActivity(RSSPhotoContentActivity.class, intent).setup().get();
        // Waits for the photo view to become visible, which follows the image load, not just for
        // the page view to exist.
        waitFor(() -> page(activity, position) != null && page(activity, position).getView() != null
                && page(activity, position).getView().findViewById(R.id.photo).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static RSSPhotoContentFragment page(RSSPhotoContentActivity activity, int position) {
        return (RSSPhotoContentFragment) activity.pagerAdapter.getItem(position);
    }

    private static View panel(RSSPhotoContentFragment page) {
        return page.getView().findViewById(R.id.textHolder);
    }

    @Test
    public void pagesTheItemsInGridOrderFromTheTappedOne() {
        RSSPhotoContentActivity activity = open(1, true);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // The margin is 16 dp converted with the screen density, for example 32 pixels at density
        // 2, allowing one pixel of rounding.
        assertEquals(16 * activity.getResources().getDisplayMetrics().density, pager.getPageMargin(), 1);
        View view = page(activity, 1).getView();
        assertEquals("Green Hills", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Rolling hills after the rain.", ((TextView) view.findViewById(R.id.caption)).getText().toString());
        assertNotNull(((android.widget.ImageView) view.findViewById(R.id.photo)).getDrawable());
        assertEquals(View.VISIBLE, panel(page(activity, 1)).getVisibility());
        // The error view stays hidden when the photo loaded.
        assertEquals(View.GONE, view.findViewById(R.id.photo_error).getVisibility());

        drag(pager, pager.getWidth() - 10, 100, 10, 100);
        // idle lets the pager's settle animation finish before the current page is read.
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Blue Lake", ((TextView) page(activity, 2).getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anItemWithoutAPhotoShowsTheErrorView() throws Exception {
        // Removes every media:content and media:thumbnail tag, so no item in the served feed has a
        // photo URL.
        server.overrides.put(FeedServer.FEED, server.feed().replaceAll("<media:(content|thumbnail)[^>]*>", "").getBytes("UTF-8"));
        Flickr6543 list = startList();
        ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.recycler)).getChildAt(0).performClick();
        RSSPhotoContentActivity activity = Robolectric.buildActivity(RSSPhotoContentActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Waits only for the page view, since the photo will not become visible in this case.
        waitFor(() -> page(activity, 0) != null && page(activity, 0).getView() != null);
        assertEquals(View.VISIBLE, page(activity, 0).getView().findViewById(R.id.photo_error).getVisibility());
    }

    @Test
    public void captionsItemTogglesEveryLivePage() {
        RSSPhotoContentActivity activity = open(1, true);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        // getItemPositions covers every fragment the adapter holds, so hidden captions must reach
        // off-screen neighbours as well as the page shown.
        for (Map.Entry<Object, Integer> entry : activity.pagerAdapter.getItemPositions()) {
            assertEquals(View.GONE, panel((RSSPhotoContentFragment) entry.getKey()).getVisibility());
        }
        // A second toggle brings the panels back on both neighbours of page 1.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, panel(page(activity, 0)).getVisibility());
        assertEquals(View.VISIBLE, panel(page(activity, 2)).getVisibility());
    }

    @Test
    public void captionsThatAreNotAllowedAreHiddenAndHaveNoMenuItem() {
        RSSPhotoContentActivity activity = open(0, false);
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNull(menu.findItem(R.id.captions));
        // Captions being off removes only the captions item; save stays in the menu.
        assertNotNull(menu.findItem(R.id.save_to_gallery));
        assertEquals(View.GONE, panel(page(activity, 0)).getVisibility());

        // A drag to the next page and back keeps them hidden.
        ViewPager pager = activity.findViewById(R.id.pager);
        float x = pager.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        // The drag moves halfway left and then back, and it ends slowly after a full second, so
        // the pager builds the next page yet settles on page 0 again.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x / 2, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 100, 0));
        idle();
        assertEquals(0, pager.getCurrentItem());
        // Returning to page 0 after that drag must not bring its caption panel back.
        assertEquals(View.GONE, panel(page(activity, 0)).getVisibility());
    }

    @Test
    public void shareSendsTitleAndLinkOfThePageShown() {
        RSSPhotoContentActivity activity = open(2, true);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text is the title and link of page 2, the page on screen.
        assertEquals("Blue Lake: http://localhost:8765/photo3.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upReturnsToTheList() {
        RSSPhotoContentActivity activity = open(0, true);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Flickr6543.class.getName(), up.getComponent().getClassName());
        // The Up intent targets the list and carries HomeAsUp set to true.
        assertTrue(up.getBooleanExtra("HomeAsUp", false));

        // Started without an up intent, Up leaves the screen to the platform and shares nothing.
        Intent noUp = new Intent(activity.getIntent());
        // A copy of the same intent without UP_INTENT, to test Up with no target.
        noUp.removeExtra("UP_INTENT");
        RSSPhotoContentActivity orphan = Robolectric.buildActivity(RSSPhotoContentActivity.class, noUp).setup().get();
        waitFor(() -> orphan.pagerAdapter.getCursor() != null);
        orphan.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // With no up intent, Up starts no activity.
        assertNull(shadowOf(orphan).getNextStartedActivity());
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static boolean savedAsWallpaper() {
        // Reads the set-as flag the app writes, false when absent.
        return app().getSharedPreferences("PhotoWallpaperReceiver.prefs", Context.MODE_PRIVATE)
                .getBoolean("PhotoWallpaperReceiver.enable.set.as", false);
    }

    /** The download that the app saved for the receiver. */
    private static DownloadManager.Request savedDownload() {
        // The enqueue id the app saved for the receiver, 0 when none was saved.
        long id = app().getSharedPreferences("PhotoWallpaperReceiver.prefs", Context.MODE_PRIVATE)
                .getLong("PhotoWallpaperReceiver.Enqueue.ID", 0);
        return downloads().getRequest(id);
    }

    @Test
    public void saveAndWallpaperDownloadThePageShownWithPermission() {
        // With write permission granted, the menu items download at once instead of asking.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RSSPhotoContentActivity activity = open(1, true);
        assertTrue(activity.onMenuItemSelected(0, new RoboMenuItem(R.id.save_to_gallery)));
        // The title and the file name come from the last path segment of the photo URL.
        assertEquals("Downloading photo2.png", shadowOf(savedDownload()).getTitle());
        assertTrue(shadowOf(savedDownload()).getDestination().getPath().endsWith("/Momoland HD Wallpaper/photo2.png"));
        // Saving to the gallery leaves the set-as flag false.
        assertFalse(savedAsWallpaper());

        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.set_as_wallpaper));
        // Setting as wallpaper enqueues a second request under a fixed file name and sets the
        // flag.
        assertEquals(2, downloads().getRequestCount());
        assertTrue(shadowOf(savedDownload()).getDestination().getPath().endsWith("/Momoland HD Wallpaper/wallpaper.png"));
        assertTrue(savedAsWallpaper());
    }

    @Test
    public void withoutPermissionTheRationaleAsksAgainAndAGrantDownloads() {
        RSSPhotoContentActivity activity = open(0, true);
        // With a rationale due, the save item must show the explanation dialog instead of
        // downloading.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.save_to_gallery));
        assertEquals(0, downloads().getRequestCount());
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app().getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button asks for the permission, which shows up as an activity
        // started for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

        // A grant with request code 1, the code used after the save item, runs the pending
        // download.
        page(activity, 0).onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void withoutPermissionOrRationaleItJustAsks() {
        RSSPhotoContentActivity activity = open(0, true);
        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.set_as_wallpaper));
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // A denial with request code 2, the code used after the wallpaper item, enqueues nothing.
        page(activity, 0).onRequestPermissionsResult(2, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, downloads().getRequestCount());
    }

    /** Plays the download manager and the media scanner for a finished download. */
    private static void completeDownload(boolean setAs, int status) {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "wallpaper.png");
        // Inserting the image into the media store gives a row whose DATA path serves as the
        // download's destination file.
        Uri scanned = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Cursor row = app().getContentResolver().query(scanned, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://localhost:8765/photo1.png"));
        request.setDestinationUri(Uri.fromFile(new java.io.File(row.getString(0))));
        long id = manager.enqueue(request);
        // The status is set on the request's shadow, so the download is reported as finished or
        // failed.
        shadowOf(request).setStatus(status);
        // Stores the id and the set-as flag as the app would before a download, so the receiver
        // can find them.
        PhotoWallpaperReceiver.saveDownloadState(app(), id, setAs);
        // setPackage limits the broadcast to the app's own receivers.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app().getPackageName()));
        idle();
    }

    @Test
    public void receiverToastsASavedDownloadAndOffersAWallpaperDownloadForSetAs() {
        completeDownload(false, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(app().getString(R.string.download_successful), ShadowToast.getTextOfLatestToast());
        // Without set-as, a finished download shows a toast and starts no activity.
        assertNull(shadowOf(app()).getNextStartedActivity());

        completeDownload(true, DownloadManager.STATUS_SUCCESSFUL);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attached data is an external images content Uri; stripping its trailing numeric id
        // leaves the collection Uri.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceAll("/\\d+$", ""));
    }

    @Test
    public void receiverDoesNothingForAFailedDownload() {
        completeDownload(true, DownloadManager.STATUS_FAILED);
        // A failed download shows no toast and starts no chooser, even with set-as stored.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
