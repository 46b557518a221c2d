/*
 * Splash screen for a launcher theme package. onCreate sets up the ad libraries, installs a drawer
 * layout and, until a registration callback has stored the "eula" preference as true, asks the
 * AdRock instance to register; on success it moves on to another activity. Five buttons share
 * onClick. Depending on the button, it applies the theme to the launcher by broadcast, offers a
 * store link when the launcher is absent, or opens a store or web page while starting an
 * interstitial load. onReceiveAd shows that interstitial once it arrives, since the activity is
 * its listener.
 */
package com.HS314.go.launcherex.theme.blueflame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.daldevik.adrock.AdRock;
import com.daldevik.adrock.RegistrationListener;
import com.startapp.android.publish.StartAppAd;

public class splashactivity extends Activity implements View.OnClickListener, AdListener{
	/**
	 * Holds the latest install prompt; a new dialog replaces it each time the apply button is
	 * pressed while the launcher is missing.
	 */
	private  CustomAlertDialog mDialog;
	/**
	 * Broadcast action sent to the launcher to switch theme; onClick attaches the extras type and
	 * pkgname to it.
	 */
	public static final String ACTION_MYTHEME = "com.gau.go.launcherex.MyThemes.mythemeaction";
	
	/**
	 * Recreated on three of the button presses; onReceiveAd compares against it so only the most
	 * recent interstitial is shown.
	 */
	private InterstitialAd interstitial;
    private Boolean firstrun;
    private AdView adView;
    /**
     * Built at field initialization with this activity, then driven by onResume, onPause and
     * onBackPressed.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Read once in onCreate from the activity's private preferences; false when the key was never
     * written.
     */
    private Boolean eula_status;
	/**
	 * Package name sent as pkgname so the launcher knows which theme to apply.
	 */
	public static String DEFAULT_THEME_PACKAGE_3_NEWER = "com.HS314.go.launcherex.theme.blueflame";
	
	/**
	 * Must run after the content view is set, since each button is looked up in that layout before
	 * this activity is attached as its listener.
	 */
	public void OnClickListen() {
		
		  Button btn_set_go = (Button) findViewById(R.id.set_theme_go);
		  Button btn_launcher = (Button) findViewById(R.id.more);
		  Button btn_email = (Button) findViewById(R.id.description);
		  Button btn_site = (Button) findViewById(R.id.site);
		  Button btn_Pro = (Button) findViewById(R.id.pro);
          
		  btn_set_go.setOnClickListener(this);
		  btn_launcher.setOnClickListener(this);
		  btn_email.setOnClickListener(this);
		  btn_site.setOnClickListener(this);
		  btn_Pro.setOnClickListener(this);
	}
	

	
	/**
	 * 查看包是否存在
	 * 
	 * @param packageName  程序包名
	 * @return True->存在;False->不存在
	 */
	
	public boolean isPackageInstalled(String packageName) {
		// Creating a context for the package succeeds only when it is installed;
		// NameNotFoundException means it is absent.
		boolean bRet = false;
		try {
			createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			bRet = true;
		} catch (PackageManager.NameNotFoundException e) {
			bRet = false;
		}
		return bRet;
	}
	
	   private void startGOLauncher(String pkgName) {
	       // Asks the package manager for the package's main launchable activity; an
	       // ActivityNotFoundException on start is swallowed, so onClick still goes on to finish.
	       Intent startIntent=this.getPackageManager().getLaunchIntentForPackage(pkgName);
	       try {
	           startActivity(startIntent);
	       } catch (ActivityNotFoundException exception) {
	           
	       }
	   }
	   
	   @Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.set_theme_go:
					// Launcher present: broadcast the theme change, open the launcher, then close
					// the splash.
					if (isPackageInstalled("com.gau.go.launcherex")){
					   intent = new Intent(ACTION_MYTHEME);
			           intent.putExtra("type", 1);
			           intent.putExtra("pkgname", DEFAULT_THEME_PACKAGE_3_NEWER);
			           sendBroadcast(intent);
			           startGOLauncher("com.gau.go.launcherex");
					   finish();
					   break;
					} else {
					
					// Launcher absent: a dialog whose positive button opens the launcher's store
					// page instead.
					mDialog = new CustomAlertDialog(this);
					    mDialog.setTitle(R.string.dialogtitle);
			            mDialog.setMessage(getResources().getString(R.string.dialogcontent));
			            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dialogok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gau.go.launcherex"));
								// Pinning the package makes the store app handle the link; if
								// starting it fails, the exception is only printed.
								intent.setPackage("com.android.vending");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						mDialog.show();
						break;
					}
				
				case R.id.more:
					// The interstitial only starts loading here; onReceiveAd shows it later, after
					// the store search has already been started.
					interstitial = new InterstitialAd(this, getString(R.string.admob_interstitial_id));
					AdRequest request = new AdRequest();
					interstitial.loadAd(request);
					interstitial.setAdListener(this);
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleThemeMaker"));	
					startActivity(intent);
					break;
					
				case R.id.description:
					interstitial = new InterstitialAd(this, getString(R.string.admob_interstitial_id));
					AdRequest descriptionRequest = new AdRequest();
					interstitial.loadAd(descriptionRequest);
					interstitial.setAdListener(this);
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.HS314.go.launcherex.theme.blueflame"));		
				    startActivity(intent);		
				    break;
			
				case R.id.site:
					interstitial = new InterstitialAd(this, getString(R.string.admob_interstitial_id));
					AdRequest siteRequest = new AdRequest();
					interstitial.loadAd(siteRequest);
					interstitial.setAdListener(this);
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.themestudio.example/"));		
				    startActivity(intent);		
					break;
					
				case R.id.pro:
					// Unlike the other link buttons, this one loads no interstitial.
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.HS314.go.launcherex.theme.blueflamepro"));		
				    startActivity(intent);		
				    break;
					
				default:
					break;
			}
		}
		
		
		//This occurs when you click the keyboard keys down (some of them)
		class CustomAlertDialog extends AlertDialog {
			public CustomAlertDialog(Context context) {
				super(context);
			}
	        /**
	         * Behaves as a plain AlertDialog; key presses are forwarded unchanged to the base
	         * class.
	         */
	        @Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return super.onKeyDown(keyCode, event);
			}
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Read before the listener and register call below, so the branch sees the value saved
			// by earlier runs.
			eula_status = getPreferences(0).getBoolean("eula", false);
			MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION);
			// Sets the content view through the slider; the later lookups of buttons and
			// mainLayout depend on this layout.
			MobileCore.getSlider().setContentViewWithSlider(this, R.layout.splashmaindrawer); 

			MobileCore.showOfferWall(this, null);

			final AdRock adrock = AdRock.getInstance(this);

			// On success the flag is saved as true, the follow-up activity is started by its
			// explicit component, and this splash finishes. On failure the flag is stored as
			// false, so the next launch registers again.
			adrock.addRegistrationEventListener(new RegistrationListener() {
				@Override
				public void onRegister(boolean success) {

					if (success) {
						SharedPreferences settings = getPreferences(0);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("eula", true);
						editor.commit();
						Intent intent = new Intent(Intent.ACTION_MAIN);
                        // The string is "package/class", which unflattenFromString splits into a
                        // ComponentName.
                        intent.setComponent(ComponentName.unflattenFromString("com.HS314.go.launcherex.theme.blueflame/com.HS314.go.launcherex.theme.blueflame.SplashactivityAfterYes"));
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(intent);	
                        splashactivity.this.finish();
                        
					} else {
						SharedPreferences settings = getPreferences(0);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("eula", false);
						editor.commit();

					}
				}
			});

		
			
			
			// Registration is requested only while the stored flag is false; the listener added
			// above receives its result.
			if (eula_status == false)
			    adrock.register(this);

			else if (eula_status == true)
				 MobileCore.showOfferWall(this, null);

			AppRater.app_launched(this);
		
			// Create the banner AdView, add it to the layout and load a request.
		    adView = new AdView(this, AdSize.SMART_BANNER, getString(R.string.admob_banner_id));
		    // The banner is appended to mainLayout from the drawer layout, after the views already
		    // in it.
		    LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
		    layout.addView(adView);
		    adView.loadAd(new AdRequest());
			
		
			OnClickListen();

		}
		
		@Override
	    public void onDestroy() {
	        // adView is still null if onCreate did not reach the banner setup.
	        if (adView != null) {
	            adView.destroy();
	        }
	        super.onDestroy();
	    }
		@Override
	    public void onResume() {
	        super.onResume();
	        // Forwards the resume to the StartApp ad, just as onPause and onBackPressed forward
	        // theirs.
	        startAppAd.onResume();
	    }
	    @Override
	    public void onBackPressed() {
	        // Lets the StartApp ad handle the back press before the default handling closes the
	        // activity.
	        startAppAd.onBackPressed();
	        super.onBackPressed();
	    }
	    @Override
        public void onPause() {
            super.onPause();
            startAppAd.onPause();
        }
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
	        // The identity check skips any other ad reporting to this listener, and interstitials
	        // replaced by a later button press.
	        if (ad == interstitial) {
	            interstitial.show();
	        }
	    }
	    
	}
