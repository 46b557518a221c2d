/*
 * onCreate fills two parallel lists of full images and thumbnails from two string arrays of
 * drawable names, then puts a gallery over the thumbnails. Selecting an item records its position
 * and starts a background decode of the full image for the preview, cancelling any decode still
 * running. The set button decodes the selected image again on the main thread, hands it to
 * WallpaperManager, and finishes with RESULT_OK. mLoader holds the one running loader; it is
 * cleared when a loader finishes and cancelled in onDestroy.
 */
package com.HS314.go.launcherex.theme.blueflame;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Wallpaper chooser: the thumbnails of the wallpapers and extra_wallpapers arrays in a gallery,
 * the selected one previewed above it, and the set button applying it as the wallpaper.
 */
public class wallpaper extends Activity
implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * Parallel to mImages: index i in each list is the same wallpaper, because addWallpapers adds
	 * both entries together or neither.
	 */
	private final ArrayList<Integer> mThumbs = new ArrayList<Integer>();
	private final ArrayList<Integer> mImages = new ArrayList<Integer>();
	private ImageView mImageView;
	private WallpaperLoader mLoader;
	/**
	 * Index into mImages that the set button uses; it is 0 until the first selection.
	 */
	private int mSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// wallpapers is read first, so its entries take the lower gallery positions.
		addWallpapers(R.array.wallpapers);
		addWallpapers(R.array.extra_wallpapers);
		setContentView(R.layout.wallpaper_chooser);

		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter());
		gallery.setOnItemSelectedListener(this);
		mImageView = (ImageView) findViewById(R.id.wallpaper);
		findViewById(R.id.set).setOnClickListener(this);
	}

	// Each name is a drawable, and its thumbnail is the drawable of the same name with "_small".
	private void addWallpapers(int list) {
		String packageName = getPackageName();
		for (String name : getResources().getStringArray(list)) {
			// getIdentifier returns 0 when no drawable has that name.
			int res = getResources().getIdentifier(name, "drawable", packageName);
			int thumb = getResources().getIdentifier(name + "_small", "drawable", packageName);
			// A name that lacks either drawable is skipped entirely, so the two lists keep the
			// same length; for example "sky" with no "sky_small" adds nothing.
			if (res != 0 && thumb != 0) {
				mImages.add(res);
				mThumbs.add(thumb);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A cancelled AsyncTask does not deliver its result to onPostExecute, so during a fast
		// scroll only the last selected image reaches the preview.
		if (mLoader != null) {
			mLoader.cancel(true);
		}
		mSelected = position;
		mLoader = (WallpaperLoader) new WallpaperLoader().execute(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		try {
			// setBitmap throws IOException if the wallpaper cannot be written; in that case the
			// activity stays open and only logs the error.
			WallpaperManager.getInstance(this).setBitmap(
					BitmapFactory.decodeResource(getResources(), mImages.get(mSelected)));
			setResult(RESULT_OK);
			finish();
		} catch (IOException e) {
			Log.e("wallpaper", "Failed to set wallpaper", e);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps a decode that finishes after destruction from being shown in the
		// preview.
		if (mLoader != null) {
			mLoader.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Positions in this adapter are the same indices the loader and the set button use in mImages.
	 */
	private class ImageAdapter extends BaseAdapter {
		public int getCount() {
			return mThumbs.size();
		}

		public Object getItem(int position) {
			return mThumbs.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled view the gallery offers; the cast needs wallpaper_item's root to
			// be an ImageView.
			ImageView image = (ImageView) (convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.wallpaper_item, parent, false));
			image.setImageResource(mThumbs.get(position));
			return image;
		}
	}

	/** Decodes the full wallpaper at the given position and shows it in the preview. */
	class WallpaperLoader extends AsyncTask<Integer, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Integer... params) {
			// Runs off the main thread; params[0] is the gallery position passed to execute.
			return BitmapFactory.decodeResource(getResources(), mImages.get(params[0]));
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (!isCancelled() && bitmap != null) {
				mImageView.setImageBitmap(bitmap);
			}
			// Clearing the field lets onItemSelected and onDestroy skip cancelling a task that has
			// already finished.
			mLoader = null;
		}
	}
}
