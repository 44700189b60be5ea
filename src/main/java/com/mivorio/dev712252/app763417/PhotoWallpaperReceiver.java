/*
 * Handles the end of a photo download started elsewhere. saveDownloadState stores the download id
 * and a set-as flag in private preferences, and onReceive reads them back when DownloadManager
 * reports completion. On success without the flag, it shows a toast. With the flag, it gets a
 * MediaStore uri for the file and offers a chooser to attach the image, falling back to a device
 * wallpaper action or to setting the wallpaper from the file directly.
 */
package com.mivorio.dev712252.app763417;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PhotoWallpaperReceiver extends BroadcastReceiver {

	/**
	 * Only one download is tracked; a new call overwrites the previous id and flag. commit writes
	 * synchronously before returning.
	 */
	public static void saveDownloadState(Context context, long id, boolean setAs){

		SharedPreferences prefs = getPrefs(context);
		if (prefs != null){
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putLong("PhotoWallpaperReceiver.Enqueue.ID", id);
				editor.putBoolean("PhotoWallpaperReceiver.enable.set.as", setAs);
				editor.commit();
			}
		}
	}

	private static SharedPreferences getPrefs(Context context){
		return(context != null ? context.getSharedPreferences(
				"PhotoWallpaperReceiver.prefs",
				Context.MODE_PRIVATE) : null);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && context != null) {
			// Defaults of 0 and false apply when nothing was saved.
			long downloadId = 0;
			boolean enableSetAs = false;
			SharedPreferences prefs = getPrefs(context);
			if (prefs != null){
				downloadId = prefs.getLong("PhotoWallpaperReceiver.Enqueue.ID", 0);
			}
			prefs = getPrefs(context);
			if (prefs != null){
				enableSetAs = prefs.getBoolean("PhotoWallpaperReceiver.enable.set.as", false);
			}
			String action = intent.getAction();
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				DownloadManager.Query query = new DownloadManager.Query();
				// Uses the stored id, not the one in the broadcast, so any completion triggers a
				// lookup of the last saved download.
				query.setFilterById(downloadId);
				Cursor c = manager.query(query);
				if (c != null) {
					// If there is no row for the id, nothing happens.
					if (c.moveToFirst()) {
						int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
						if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
							if (enableSetAs) {
								Uri fileUri = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
								// Asks the media scanner to index the file so it can appear in
								// MediaStore.
								context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
								String filePath = new File(fileUri.getPath()).getAbsolutePath();
								Cursor cur = context.getContentResolver().query(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
												MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
										new String[]{filePath}, null);
								Uri uri = null;
								// A matching row gives a content uri built from its id. Otherwise
								// a new row is inserted for a non-empty path, and uri may stay
								// null.
								if (cur != null && cur.moveToFirst()) {
									int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
									uri = Uri.withAppendedPath(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
								} else {
									if (!filePath.isEmpty()) {
										ContentValues values = new ContentValues();
										values.put(MediaStore.Images.Media.DATA, filePath);
										uri = context.getContentResolver().insert(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
									}
								}
								if (cur != null) {
									cur.close();
								}
								Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);

								attachIntent.setDataAndType(uri, "image/*");
								attachIntent.putExtra("mimeType", "image/*");

								attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

								Intent chooser = Intent.createChooser(attachIntent, context.getString(R.string.set_as_chooser_title));
								// Needed because a receiver's context is not an activity.
								chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									context.startActivity(chooser);
								} catch (ActivityNotFoundException ex) {
									// Without a chooser target, Nook devices get their own
									// wallpaper action and devices flagged by
									// usesSetWallpaperAction get ACTION_SET_WALLPAPER. All other
									// devices set the wallpaper from the file.
									boolean legacy = false;
									if (DeviceInfo.isNook()) {
										legacy = true;
									} else if (DeviceInfo.usesSetWallpaperAction()) {
										legacy = true;
									}
									if (legacy) {
										if (context != null) {
											// Reuses the parameter; the new intent carries only an
											// action, not the file.
											intent = new Intent();
											if (DeviceInfo.isNook()) {
												intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
											} else if (DeviceInfo.usesSetWallpaperAction()) {
												intent.setAction(Intent.ACTION_SET_WALLPAPER);
											}
											try {
												context.startActivity(intent);
											} catch (ActivityNotFoundException ex2) {
												Toast.makeText(
														context,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).show();
											}
										}
									} else {
										// A file that cannot be opened or applied is reported to
										// the user.
										try (FileInputStream fis = new FileInputStream(fileUri.getPath())) {
											// setStream reads the open stream, which
											// try-with-resources closes afterwards.
											WallpaperManager wm = WallpaperManager.getInstance(context);
											if (wm != null) {
												try {
													wm.setStream(fis);
												} catch (IOException ex2) {
													Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
												}
											}
										} catch (IOException | NullPointerException ex2) {
											Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
							} else {
								// Without the set-as flag, a successful download only shows a
								// success toast.
								Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
								if (toast != null) {
									toast.setText(R.string.download_successful);
									toast.show();
								}
							}

						}
					}
					// Closed after every status outcome, whether or not a row was found.
					c.close();
				}
			}
		}
	}

}
