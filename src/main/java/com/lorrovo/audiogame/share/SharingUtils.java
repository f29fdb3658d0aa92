package com.lorrovo.audiogame.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.lorrovo.audiogame.ActivityHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SharingUtils {
	
	final static String SCREENSHOT_FILENAME = "screenshot.jpg";

	public static void share(final Activity activity, final View scoreBtnBar, final String appFolder) {
	
		// Force the root view to redraw itself so its content can be captured as a bitmap
		final View rootView = activity.getWindow().getDecorView().getRootView();
		
		// Before capture, the score button bar is hidden, the title shown and the ads removed. The
		// finally block reverses this.
		prepareScreenshot(activity, View.INVISIBLE);
	
		// ..and cause a re-draw of the screen
		rootView.invalidate();
		rootView.setDrawingCacheEnabled(true);
	
		// ..and then give the rendered draw cache to Android to treat as a bitmap
		Handler handler = new Handler();
		// The 300 ms delay lets the view redraw with the new visibility before the drawing cache
		// is read. Without it, the old layout would be captured.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// ICI => wait for root view to draw
				FileOutputStream fout = null;
				
				try {
					Bitmap bitmap  = rootView.getDrawingCache();
					File imageFile;
					Uri imageUri;
		
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						// The appFolder directory must already exist, or FileOutputStream throws
						// FileNotFoundException and nothing is shared.
						imageFile = new File(Environment.getExternalStorageDirectory() + "/"+appFolder, SCREENSHOT_FILENAME);
						fout = new FileOutputStream(imageFile);	// Direct access to SCREENSHOT_FILENAME
						imageUri = Uri.fromFile(imageFile);
					} else {
						// The file stays private: the receiving app reads it through ScreenshotProvider,
						// with the read permission that the share intent grants.
						fout = activity.openFileOutput(SCREENSHOT_FILENAME, Context.MODE_PRIVATE);
						imageUri = Uri.parse("content://" + activity.getPackageName() + ".screenshot/" + SCREENSHOT_FILENAME);
					}
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
					fout.flush();
					fout.close();
		
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.setType("image/jpeg");
					share.putExtra(Intent.EXTRA_STREAM, imageUri);
					share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					activity.startActivity(Intent.createChooser(share, ActivityHelper.getString(activity, "share_title")));
		
				} catch (FileNotFoundException e) {
					
				} catch (IOException e) {
					
				} finally {
					// This runs on success and on failure, so the normal layout always comes back.
					prepareScreenshot(activity, View.VISIBLE);
					rootView.invalidate();
					if (fout != null) {
						try {
							fout.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}, 300);
		
	}

	/**
	 * INVISIBLE selects capture layout. Any other value restores the ads and hides the title.
	 */
	private static void prepareScreenshot(Activity activity, int scoreVisibility) {

		final View viewAds = ActivityHelper.getView(activity, "ads");
		final View viewTitle = ActivityHelper.getView(activity, "maintitle");
		
		if (scoreVisibility == View.INVISIBLE) {
			viewTitle.setVisibility(View.VISIBLE);
			viewAds.setVisibility(View.GONE);
		} else {
			viewAds.setVisibility(View.VISIBLE);
			viewTitle.setVisibility(View.GONE);
		}
		
		final View scoreBtnBar = ActivityHelper.getView(activity, "scoreBtnBar");
		scoreBtnBar.setVisibility(scoreVisibility);
		
	}
}
