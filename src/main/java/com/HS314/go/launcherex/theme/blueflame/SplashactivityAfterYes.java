/*
 * Main theme screen: onCreate sets up the layout, several ad and search SDKs and a banner, then
 * wires five buttons to onClick. onClick dispatches on the view id. It applies the theme by
 * broadcasting to GO Launcher when that package is installed, or offers a store link otherwise,
 * and it opens store or web pages for the other buttons. Three of those buttons also start loading
 * an interstitial with this activity as its listener, and onReceiveAd shows it once it arrives.
 * Lifecycle methods release the banner and forward resume, pause and back events to StartAppAd.
 */
package com.HS314.go.launcherex.theme.blueflame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;
import com.calmenia.MobarioService;
import com.searchboxsdk.android.StartAppSearch;
import com.startapp.android.publish.StartAppAd;

public class SplashactivityAfterYes extends Activity implements View.OnClickListener, AdListener {

/**
 * Action of the broadcast sent with a "type" extra of 1 and a "pkgname" extra, asking the launcher
 * to apply the named theme.
 */
public static final String ACTION_MYTHEME = "com.gau.go.launcherex.MyThemes.mythemeaction";

/**
 * Sent as the "pkgname" extra; it matches this app's own package, so the launcher is pointed at
 * this theme.
 */
public static String DEFAULT_THEME_PACKAGE_3_NEWER = "com.HS314.go.launcherex.theme.blueflame";


/**
 * Holds the most recently created interstitial. Each tap on more, description or site replaces it,
 * and onReceiveAd shows an ad only if it is this one.
 */
private InterstitialAd interstitial;
/**
 * Rebuilt on every theme tap made while the launcher is missing.
 */
private CustomAlertDialog mDialog;
private AdView adView;
public Context x;
private Boolean firstrun;
private StartAppAd startAppAd = new StartAppAd(this);
   
    /**
     * findViewById needs the splashmaindrawer layout to be set, so this is called at the end of
     * onCreate, after setContentView.
     */
    public void OnClickListen(){
    	Button theme = (Button) findViewById(R.id.set_theme_go);
    	Button more = (Button) findViewById(R.id.more);
    	Button description = (Button) findViewById(R.id.description);
    	Button site = (Button) findViewById(R.id.site);
    	Button pro = (Button) findViewById(R.id.pro);
		
    	theme.setOnClickListener(this);
		more.setOnClickListener(this);
		description.setOnClickListener(this);
		site.setOnClickListener(this);
		pro.setOnClickListener(this);
    }
 
    /**
     * Creates a package context only as a probe: NameNotFoundException means not installed, and
     * any other exception propagates.
     */
    public boolean isPackageInstalled(String packagename) {  
        try {  
            createPackageContext(packagename,  
                    Context.CONTEXT_IGNORE_SECURITY);  
            return true;  
        } catch (PackageManager.NameNotFoundException e) {  
            return false;  
        }  
    } 

    /**
     * A launch failure is swallowed, so the theme branch still goes on to finish this activity.
     */
    private void startGOLauncher(String packageName) {
		Intent goLauncher = getPackageManager().getLaunchIntentForPackage(
				packageName);

		try {
			startActivity(goLauncher);
		} catch (ActivityNotFoundException e) {
		}
	}
    
    public void onClick(View v){
    	switch (v.getId()){
    	
    	case R.id.set_theme_go:
    		
			// 如果已安装GO则直接应用主题，如未安装则提示用户安装GO
			if (isPackageInstalled("com.gau.go.launcherex")) {
				// The broadcast goes out before the launcher is brought forward, and this screen
				// then closes.
				Intent intent = new Intent(ACTION_MYTHEME);
				intent.putExtra("type", 1);
				intent.putExtra("pkgname", DEFAULT_THEME_PACKAGE_3_NEWER);
				sendBroadcast(intent);
				startGOLauncher("com.gau.go.launcherex");
				finish();
				
			} else {
				mDialog = new CustomAlertDialog(this);

				mDialog.setTitle(R.string.dialogtitle);
				String message = getResources().getString(
						R.string.dialogcontent);
				mDialog.setMessage(message);
				// The positive button opens the launcher's store page. setPackage limits it to the
				// store app and NEW_TASK starts it in its own task; if it can't start, the
				// exception is only printed.
				mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						(getResources().getString(R.string.dialogok)),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								
								Intent marketIntent = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse("market://details?id=com.gau.go.launcherex"));
								marketIntent.setPackage("com.android.vending");
								marketIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									startActivity(marketIntent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});

				mDialog.show();

			}
    	
    	  	break;  
    	
    	case R.id.more:
    		// The ad starts loading and the search page opens at once without waiting. If the ad
    		// arrives, onReceiveAd shows it.
    		interstitial = new InterstitialAd(this, getString(R.string.admob_interstitial_id));
			// Create ad request.
			AdRequest adRequest = new AdRequest();
			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);
			// Set the Ad Listener to use the callbacks below.
			interstitial.setAdListener(SplashactivityAfterYes.this);
    		Intent moreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleThemes"));
    		startActivity(moreIntent);
    		
    		break;
    	
    	case R.id.description:
    		// The same interstitial pattern as the more button, followed by this theme's store
    		// page.
    		interstitial = new InterstitialAd(this, getString(R.string.admob_interstitial_id));
			// Create ad request.
			AdRequest descriptionRequest = new AdRequest();
			// Begin loading your interstitial.
			interstitial.loadAd(descriptionRequest);
			// Set the Ad Listener to use the callbacks below.
			interstitial.setAdListener(SplashactivityAfterYes.this);
    		Intent descriptionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.HS314.go.launcherex.theme.blueflame"));
    		startActivity(descriptionIntent);
    		break;
    	
    	case R.id.site:
    		interstitial = new InterstitialAd(this, getString(R.string.admob_interstitial_id));
			// Create ad request.
			AdRequest siteRequest = new AdRequest();
			// Begin loading your interstitial.
			interstitial.loadAd(siteRequest);
			// Set the Ad Listener to use the callbacks below.
			interstitial.setAdListener(SplashactivityAfterYes.this);
    		Intent siteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.launcherthemes.example/"));
    		startActivity(siteIntent);
    		break;
    	
    	case R.id.pro:
    		// The only link button that starts no interstitial.
    		Intent proIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.HS314.go.launcherex.theme.blueflamepro"));
    		startActivity(proIntent);
    		break;
    	
    	}    
    	
    }
   
		@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.splashmaindrawer);
        
        StartAppSearch.init(this,false);		
		StartAppSearch.showSearchBox(this,false);
		
		// parseInt throws NumberFormatException unless mobario_app_id holds a plain integer.
		MobarioService.init(this, Integer.parseInt(getString(R.string.mobario_app_id)), false);
		MobarioService.init(this, Integer.parseInt(getString(R.string.mobario_app_id)), false);
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION);
		MobileCore.showOfferWall(this, null);
		
		AppRater.app_launched(this);
		
		// Create the banner AdView, add it to the layout and load a request.
		adView = new AdView(this, AdSize.SMART_BANNER, getString(R.string.admob_banner_id));
		// The cast requires mainLayout to be a LinearLayout.
		LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
		
		// Runs last, once the layout and the banner are in place.
		OnClickListen();
		
    }
    
  @Override
	  public void onDestroy() {
		  // Destroy the AdView.
	    if (adView != null) {
	      // adView is still null if onCreate failed before the banner was built.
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
	  
	    /**
	     * Of the listener callbacks, only onReceiveAd does anything; the rest are empty.
	     */
	    @Override
	    public void onDismissScreen(Ad ad) {

	    }

	    @Override
	    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {

	    }

	    @Override
	    public void onLeaveApplication(Ad ad) {

	    }

	    @Override
	    public void onPresentScreen(Ad ad) {

	    }

	    @Override
	    public void onReceiveAd(Ad ad) {
	        Log.d("OK", "Received ad");
	 
	        // The identity check drops an earlier interstitial whose load finishes after a newer
	        // tap has replaced the field, so only the latest one is shown.
	        if (ad == interstitial) {
	                    interstitial.show();
	            }else
	                return;
	    }

	    /**
	     * AlertDialog's constructors are protected, so this subclass exposes a public one.
	     * onKeyDown only delegates. As an inner class, it keeps a reference to the enclosing
	     * activity.
	     */
	    class CustomAlertDialog extends AlertDialog {

			public CustomAlertDialog(Context context) {
				super(context);
			}

			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return super.onKeyDown(keyCode, event);
			}
		}

}
