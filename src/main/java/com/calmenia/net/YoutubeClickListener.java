/*
 * Opens LoadingView.youtubeUrl through a view intent started from the given activity, adding a
 * boolean force_fullscreen extra.
 */
package com.calmenia.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class YoutubeClickListener implements View.OnClickListener {

	YoutubeClickListener(Activity activity) {
		this.activity = activity;
	}

	// Opens the video URL in fullscreen through a view intent.
	public final void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(LoadingView.youtubeUrl));
		intent.putExtra("force_fullscreen", true);
		activity.startActivity(intent);
	}

	/**
	 * The activity is held strongly for as long as this listener is attached.
	 */
	private final Activity activity;

}
