/*
 * Shows one feed photo in a zoomable view with a sliding caption panel, and lets the user save the
 * photo or set it as wallpaper. newInstance packs the row values into arguments and stores the
 * image loader in a static field that all instances share. onCreate unpacks the arguments,
 * onCreateView inflates the layout and fills the caption, and onActivityCreated requests the
 * bitmap, switching between the loading, photo and error views through showLoading and showError.
 * The save and wallpaper actions go through runWithStoragePermission, which runs at once or
 * resumes in onRequestPermissionsResult; from API level 9 on, both reach downloadImage, which
 * queues a DownloadManager request.
 */
package com.mivorio.dev712252.app763417;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

/**
 * Displays photo contents.
 */
public class RSSPhotoContentFragment extends Fragment implements View.OnClickListener, WallpaperTask.WallpaperCallback {
    /**
     * This field is shared by all instances and written by setCaptionVisible and by the activity,
     * so the last caption state set anywhere decides how the next fragment's panel starts.
     */
    public static boolean captionsShownByDefault = true;

    private String title = "";
    private String mediaUrl = "";
    private String link = "";
    private String summary = "";
    private String formattedDate = "";
    /**
     * The field is static, so each newInstance call replaces the loader for every existing
     * fragment. onCreateView skips its view setup while it is null.
     */
    private static ImageLoader imageLoader = null;
    private PhotoView photoView = null;
    private ImageView errorView = null;
    private DownloadManager downloadManager;
    /**
     * Holds the id of the latest enqueued download; the completion receiver filters its query by
     * this id.
     */
    private long downloadId = 0;
    private MenuItem refreshItem;
    /**
     * True when the title or summary is non-empty. The caption panel is shown only while this
     * holds.
     */
    private boolean hasCaption = false;
    private boolean openLinkInApp = false;
    private boolean refreshEnabled = false;
    /**
     * These are the decode bounds passed to the image request; each is 1024 when its argument is
     * absent.
     */
    private int maxWidth = 1024;
    private int maxHeight = 1024;
    /**
     * Remembers the pending action code (1 save, 2 wallpaper) so the rationale dialog's positive
     * button can repeat the same request.
     */
    private int permissionRequestCode;

    /**
     * Factory method for creating new instances of this fragment using the provided parameters.
     *
     * @return A new instance of fragment RSSPhotoContentFragment.
     */
    public static RSSPhotoContentFragment newInstance(String mediaLink, String title,
                                                      String link, String summary, String formattedDate,
                                                      boolean openLinkInApp, boolean initialVisibility,
                                                      int maxWidth, int maxHeight,
                                                      ImageLoader loader) {
        RSSPhotoContentFragment fragment = new RSSPhotoContentFragment();

        // Every value travels in the argument bundle and is read back in onCreate.
        final Bundle args = new Bundle();
        args.putString("media_link", mediaLink);
        args.putString("title", title);
        args.putString("link", link);
        args.putString("summary", summary);
        args.putString("FORMATTED_DATE", formattedDate);
        args.putBoolean("OPEN_LINK_IN_APP", openLinkInApp);
        args.putBoolean("INITIAL_CAPTION_VISIBILITY", initialVisibility);
        args.putInt("PARAM_MAX_WIDTH", maxWidth);
        args.putInt("PARAM_MAX_HEIGHT", maxHeight);
        fragment.setArguments(args);
        // The loader is not placed in the bundle; it goes into the shared static field instead.
        imageLoader = loader;
        return fragment;
    }

    /** Sets the current photo as wallpaper. */
    private void setAsWallpaper(){
        // set as wallpaper
        if (mediaUrl!=null && !mediaUrl.equals("")) {

            // Below API level 9, the bitmap is fetched through the loader and WallpaperTask
            // reports back through onWallpaperResult. From API level 9 on, the file is downloaded
            // with the wallpaper flag instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                // older versions: set the wallpaper from the loaded bitmap
                imageLoader.get(mediaUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Errors and null bitmaps are ignored, so a failed load sets nothing and
                        // shows no message.
                        if (response != null && response.getBitmap() != null) {
                            new WallpaperTask(RSSPhotoContentFragment.this.getActivity(), RSSPhotoContentFragment.this).execute(response.getBitmap());
                        }
                    }
                });
            } else {
                downloadImage(true);
            }
        }
    }

    private void runWithStoragePermission(int requestCode)
    {
        // The code is stored before the check because the rationale dialog's listener reads it
        // later.
        this.permissionRequestCode = requestCode;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // Code 1 means save and code 2 means wallpaper; any other code does nothing here when
            // permission is already granted.
            switch (requestCode) {
                case 1:
                    downloadImage(false);
                    break;

                case 2:
                    setAsWallpaper();
                    break;
            }

        } else {

            // Explain why the permission is needed when the system suggests it, otherwise just ask.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                // Both buttons share this listener, and only the positive button requests the
                // permission again. It uses the stored code, so the result reaches
                // onRequestPermissionsResult with the original action.
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                // user wants to try again to request permission
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RSSPhotoContentFragment.this.permissionRequestCode);
                                break;
                            default:
                                break;
                        }

                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).b(message);
                builder.a.i = builder.a.a.getText(android.R.string.ok);
                builder.a.j = listener;
                builder.a.k = builder.a.a.getText(android.R.string.cancel);
                builder.a.l = listener;
                builder.a().show();
            }
            else
            {
                // don't tell the user anything -- just ask
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }

        }
    }

    /**
     * Shows the error view and hides the progress view and the photo. It returns early when the
     * fragment or its view is null, for example when a load finishes after getView has started
     * returning null.
     */
    public static void showError(RSSPhotoContentFragment fragment) {
        if (fragment == null) {
            return;
        }
        System.gc();
        View rootView = fragment.getView();
        if (rootView == null) {
            return;
        }

        View child = rootView.findViewById(R.id.photo_error);
        if (child != null) {
            child.setVisibility(View.VISIBLE);
        }
        child = rootView.findViewById(R.id.loading_progress);
        if (child != null) {
            child.setVisibility(View.GONE);
        }
        child = rootView.findViewById(R.id.photo);
        if (child != null) {
            child.setVisibility(View.GONE);
        }
    }

    /** Configure the UI to show progress or the photo. */
    public static void showLoading(RSSPhotoContentFragment fragment, boolean loading) {
        // The error view is hidden in both states. When loading is true only the progress view
        // shows; when it is false only the photo shows.
        if (fragment == null) {
            return;
        }
        View rootView = fragment.getView();
        if (rootView == null) {
            return;
        }
        View child = rootView.findViewById(R.id.photo_error);
        if (child != null) {
            child.setVisibility(View.GONE);
        }
        child = rootView.findViewById(R.id.loading_progress);
        if (child != null) {
            child.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        child = rootView.findViewById(R.id.photo);
        if (child != null) {
            child.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds the file name from the URL's last path segment. For a wallpaper only the extension is
     * kept: sunset.png becomes wallpaper.png, a segment with no dot becomes wallpaper.jpg, and a
     * null or empty segment becomes wallpaper.jpg. For a save the segment is used as is, or
     * image.jpg when it is null or empty.
     */
    private void downloadImage(final boolean isWallpaper) {
        Uri uri = Uri.parse(mediaUrl);

        if (uri != null) {
            String defaultFilename = uri.getLastPathSegment();
            if (isWallpaper) {
                defaultFilename = defaultFilename != null && !"".equals(defaultFilename) ? "wallpaper" + (defaultFilename.lastIndexOf(".") >= 0 ? defaultFilename.substring(defaultFilename.lastIndexOf(".")) : ".jpg") : "wallpaper.jpg";
            } else {
                defaultFilename = defaultFilename != null && !"".equals(defaultFilename) ? defaultFilename : "image.jpg";
            }
            File fileDownloadTarget;
            // The target is a fixed subfolder of the public Pictures directory, created together
            // with any missing parents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                fileDownloadTarget = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Momoland HD Wallpaper");
            } else {
                // before FROYO: build the Pictures path by hand
                fileDownloadTarget = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Momoland HD Wallpaper");
            }
            if (!fileDownloadTarget.exists()) {
                fileDownloadTarget.mkdirs();
            }
            // The destination is built as a file URI string, because
            // DownloadManager.Request.setDestinationUri expects a URI.
            String destUri = "file://" + fileDownloadTarget.getAbsolutePath();
            if (destUri != null) {
                destUri += File.separator + defaultFilename;
            }

            // Wallpaper downloads reuse the same name each time, so an existing file at that path
            // is deleted and a media scan broadcast is sent for it before the new download is
            // queued.
            if (destUri != null && isWallpaper) {
                Uri destFile = Uri.parse(destUri);
                if (destFile != null) {
                    File fileToDelete = new File(destFile.getPath());
                    if (fileToDelete.exists()) {
                        fileToDelete.delete();
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destFile));
                    }
                }
            }

            downloadManager = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                DownloadManager.Request request = new DownloadManager.Request(uri);
                if (isWallpaper) {
                    // The title shown by the download manager comes from a different string
                    // resource for each mode; the save title includes the file name.
                    request.setTitle(getString(R.string.set_picture_as_download_manager_title, "Momoland HD Wallpaper"));
                } else {
                    request.setTitle(getString(R.string.default_download_manager_title, defaultFilename));
                }
                if (destUri != null) {
                    request.setDestinationUri(Uri.parse(destUri));
                } else {
                    // backup plan - just to the public Pictures folder
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, defaultFilename);
                }

                // The id is stored in this fragment and also passed, with the wallpaper flag, to
                // PhotoWallpaperReceiver.saveDownloadState.
                downloadId = downloadManager.enqueue(request);
                PhotoWallpaperReceiver.saveDownloadState(getActivity(), downloadId, isWallpaper);
            }
        }
    }

    /**
     * On a download-complete broadcast, this queries the row for this fragment's last download id.
     * If that download succeeded, it opens a chooser with ACTION_ATTACH_DATA for the local file,
     * granting read and write access. Other actions, missing rows and unsuccessful downloads do
     * nothing.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        /** Called when the download is complete. */
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent != null && context != null) {
                String action = intent.getAction();
                DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(RSSPhotoContentFragment.this.downloadId);
                    Cursor cursor = downloadManager.query(query);
                    if (cursor != null) {
                        if (cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)))
                        {
                            final Uri wallpaperUri = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                            Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                            i.setDataAndType(wallpaperUri, "image/*");
                            i.putExtra("mimeType", "image/*");
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(i, "Neither do I"));
                        }
                    }
                }
            }
        }
    };

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // collect the arguments
        final Bundle args = getArguments();
        if (args != null) {
            // Each missing string becomes empty, so later equals and setText calls never receive
            // null.
            mediaUrl = args.getString("media_link");
            if (mediaUrl==null) mediaUrl = "";
            title = args.getString("title");
            if (title==null) title = "";
            link = args.getString("link");
            if (link==null) link = "";
            openLinkInApp = args.getBoolean("OPEN_LINK_IN_APP", false);
            summary = args.getString("summary");
            if (summary==null) summary = "";
            formattedDate = args.getString("FORMATTED_DATE");
            if (formattedDate==null) formattedDate = "";
            hasCaption = !title.equals("") || !summary.equals("");
            maxWidth = args.getInt("PARAM_MAX_WIDTH", 1024);
            maxHeight = args.getInt("PARAM_MAX_HEIGHT", 1024);

            // The options menu is enabled only when arguments exist.
            setHasOptionsMenu(true);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the shared default before loading; this call also writes the value back into the
        // static field.
        setCaptionVisible(captionsShownByDefault, false);
        // With no photo view or no URL, the error state is shown instead of loading.
        if (photoView != null && mediaUrl != null && !mediaUrl.equals("")) {
            photoView.setImageDrawable(null);
            photoView.setBackgroundDrawable(null);
            showLoading(this, true);
            final PhotoView targetView = photoView;
            // no placeholder image is used
            final int defaultImageResId = 0;
            // Requests the image scaled to fit maxWidth by maxHeight. On a cache miss, Volley
            // first calls onResponse immediately with a null bitmap. That call, where isImmediate
            // is true, neither shows an error nor hides the progress.
            imageLoader.get(mediaUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showError(RSSPhotoContentFragment.this);
                }
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    final Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        Bitmap resizedBitmap = bitmap;
                        // A bitmap with either side at 2048 or more, such as 3000x1500, is
                        // downscaled and the original recycled. Smaller bitmaps are shown as
                        // returned.
                        if (resizedBitmap.getHeight() >= 2048 || resizedBitmap.getWidth() >= 2048) {
                            resizedBitmap = ImageUtils.downscaleBitmap(resizedBitmap);
                            bitmap.recycle();
                        }
                        targetView.setImageBitmap(resizedBitmap);
                        showLoading(RSSPhotoContentFragment.this, false);
                    } else if (defaultImageResId!=0) {
                        targetView.setImageResource(defaultImageResId);
                    } else if (!isImmediate) {
                        showError(RSSPhotoContentFragment.this);
                    }

                }
            }, maxWidth, maxHeight);
        } else {
            showError(this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.photo_feed_details_fragment, container, false);
        // When the static loader is null, only the inflate runs, and the fields and caption text
        // stay unset.
        if (view != null && imageLoader != null) {
            photoView = view.findViewById(R.id.photo);
            errorView = view.findViewById(R.id.photo_error);

            photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                @Override
                public void a() {
                    // Lets the parent pager take over edge swipes only at scale 1.0, so a zoomed
                    // photo pans instead of changing page.
                    if (photoView != null) {
                        photoView.setAllowParentInterceptOnEdge(photoView.getScale() == 1.0f);
                    }
                }
            });

            showLoading(this, true);

            // Change Caption (Title, Summary)
            TextView textView;
            textView = view.findViewById(R.id.title);
            if (textView != null) {
                textView.setText(title);
            }

            textView = view.findViewById(R.id.caption);
            if (textView != null) {
                textView.setText(summary);
            }
            SlidingPanel slideContainer = view.findViewById(R.id.textHolder);
            if (slideContainer != null) {
                // The panel shows without animation, and only if both the shared default and
                // hasCaption are true.
                slideContainer.setVisible(captionsShownByDefault && hasCaption, false);
            }
        }

        return view;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onWallpaperResult(boolean success) {
        if (success) {
            Toast.makeText(getActivity(), R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the requested state in the static default even when this fragment has no view or no
     * caption. The panel is then shown only if a caption exists, so with visible true but an empty
     * title and summary it stays hidden.
     */
    public final void setCaptionVisible(boolean visible, boolean animate) {
        captionsShownByDefault = visible;
        View rootView  = getView();
        if (rootView != null) {
            SlidingPanel slideContainer = rootView.findViewById(R.id.textHolder);
            if (slideContainer != null) {
                visible = visible && hasCaption;
                slideContainer.setVisible(visible, animate);
            }
        }
    }

    /** Handle options menu item selections. */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            // Consumed without any action here; the hosting activity changes the caption state.
            case R.id.captions:
                return true;

            case R.id.save_to_gallery:
                // Codes 1 and 2 are the ones matched in runWithStoragePermission and
                // onRequestPermissionsResult.
                runWithStoragePermission(1);
                return true;

            case R.id.set_as_wallpaper:
                runWithStoragePermission(2);
                return true;

            default: {
                return super.onOptionsItemSelected(item);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only one permission is requested, so only the first grant result is checked. An empty
        // array, as returned for a cancelled request, does nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    downloadImage(false);
                } // a denied permission is ignored
                break;

            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper();
                } // a denied permission is ignored
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /** Configure the options menu for this fragment. */
    @Override
    public void onCreateOptionsMenu(final Menu menu,
                                    final MenuInflater inflater) {
        refreshItem = menu.findItem(R.id.refresh);
        if (refreshEnabled && refreshItem != null) {
            MenuItemCompat.b(refreshItem);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the image and the field so that this fragment no longer refers to the destroyed
        // view or its bitmap.
        if (photoView!=null) {
            photoView.setImageDrawable(null);
            photoView.setBackgroundDrawable(null);
            photoView = null;
        }
        System.gc();
        super.onDestroyView();
    }

}
