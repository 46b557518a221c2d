/*
 * Shows a menu screen with a banner AdView, a MobileCore slider and offer wall, and one wallpaper
 * view that opens the wallpaper activity and closes this menu. onCreate builds all of this and
 * registers the activity as the click listener. onDestroy releases the banner. The StartAppAd
 * instance receives resume, pause and back-press events from the matching lifecycle methods.
 */
package com.HS314.go.launcherex.theme.blueflame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;

public class MenuActivity 
extends Activity
implements View.OnClickListener{

	private View wallpaper;
	private View description;
	private View more;
	private View leadbolt;
    private AdView adView;
	private wallpaper.WallpaperLoader mLoader;
	/**
	 * Built at construction with this activity as its context, and used only by the lifecycle
	 * forwards below.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	public void onClick(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		
		// onCreate registers this listener on the wallpaper view alone, so a tap always takes this
		// identity branch.
		if(v == wallpaper){
			Intent j = new Intent(this, wallpaper.class);
			startActivity(j);
			finish();
			// No loader is ever assigned, so this returns after opening the wallpaper screen
			if (mLoader == null) 
				return;
		}
		
		startActivity(i);
		Intent j = new Intent(this, wallpaper.class);
		startActivity(j);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashmain);
		
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION);
		MobileCore.getSlider().setContentViewWithSlider(this, R.layout.splashmain);
		MobileCore.showOfferWall(this, null);
		// Views are looked up only after both content-view calls, so findViewById searches
		// whatever layout those calls leave in place.
		this.wallpaper = findViewById(R.id.wallpaper);
		this.wallpaper.setOnClickListener(this);
		
		// Create the banner AdView, add it to the layout and load a request.
		adView = new AdView(this, AdSize.SMART_BANNER, getString(R.string.admob_banner_id));
		// The cast requires mainLayout to be a LinearLayout; any other view type throws
		// ClassCastException.
		LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
	}

	@Override
	public void onDestroy() {
		
	    // Destroy the AdView.
	    if (adView != null) {
	      // adView is still null if onCreate failed before the banner was built, which is why
	      // destroy is guarded.
	      adView.destroy();
	    }
		super.onDestroy();
	  }
	   @Override
	    public void onResume() {
	        super.onResume();
	        startAppAd.onResume();
	    }

	    @Override
	    public void onBackPressed() {
	        // StartAppAd sees the back press before the default handling finishes the activity.
	        startAppAd.onBackPressed();
	        super.onBackPressed();
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        startAppAd.onPause();
	    }
}
