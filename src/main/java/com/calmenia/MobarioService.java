/*
 * Starts and coordinates a background service, InAppService, that more than one host app on a
 * device can run, keeping its state in static fields and in small text files under
 * AppConfig.externalDataDir. The start, init and handleActivity entry points read ids, screen size
 * and the EULA preference, trigger a one-time image download, and then either show an overlay
 * prompt or call launchService. launchService uses the package file to decide between a first and
 * a secondary install, rewrites the id files, reports the install through ApiTask and Google
 * Analytics, and then calls startInAppService. startInAppService reads the ids back from those
 * files into the service intent and records this package in the last-service file. appContext must
 * be set, by start or downloadImages, before the file and service methods run.
 */
package com.calmenia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.calmenia.ads.ApiTask;
import com.calmenia.core.AppConfig;
import com.calmenia.core.EventType;
import com.calmenia.core.FontLoader;
import com.calmenia.core.ScreenMetrics;
import com.calmenia.core.SessionState;
import com.calmenia.core.UiDrawables;
import com.calmenia.analytics.AnalyticsHelper;
import com.calmenia.download.ImageDownloader;
import com.calmenia.net.ConfirmDialogView;
import com.calmenia.net.MobiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.UUID;

public class MobarioService {
	private static String packageName;
	/**
	 * Set from intent extras by handleActivity and from start, which derives subId as app_id
	 * modulo 1000.
	 */
	private static int appId, subId;

	private static Tracker tracker;
	private static String installedPackage;

	/**
	 * uidFile, activeAppFile and subIdFile are assigned only in checkTimerAndShowWidget, so
	 * launchService and startInAppService expect that method to have run first; packageFile is
	 * also built lazily in start and packageFileExists.
	 */
	private static File packageFile, uidFile, activeAppFile, subIdFile;
	/**
	 * When the info file exists, checkTimerAndShowWidget does nothing past the file setup.
	 */
	private static boolean infoFileExists;
	private static String lastServiceFileName = "last_service.txt";
	private static int screenType;
	/**
	 * Every packageFileExists call overwrites secondaryInstall; serviceStarted lets launchService
	 * start the service on runs after the first.
	 */
	private static boolean otherAppUninstalled = false, secondaryInstall = false, serviceStarted;
	private static long startTime;
	private static String uuid;
	static Context appContext;
	static ConfirmDialogView widgetDialog;
	/**
	 * resetFlags clears these four flags before an image download, and allFlagsSet reports whether
	 * every one of them is set.
	 */
	static boolean[] readyFlags = new boolean[4];
	private static Handler handler;
	/**
	 * Flips on each start call, so while the EULA is unaccepted only every second non-tutorial
	 * call goes ahead.
	 */
	private static boolean toggled = false;

	static {
		// Handed to ImageDownloader.download for every download this class triggers.
		handler = new ImageHandler();
	}

	static void resetFlags() {
		for (int i = 0; i < readyFlags.length; i++)
			readyFlags[i] = false;
	}

	/**
	 * Returns false at the first flag that is unset, so it returns true only when all four flags
	 * are true.
	 */
	static boolean allFlagsSet() {
		boolean allTrue = false;
		for (int i = 0; i < readyFlags.length; i++) {
			if (!readyFlags[i])
				return allTrue;
		}
		allTrue = true;
		return allTrue;
	}

	/***
	 * Reads the app and sub ids from the activity intent and checks the widget timer.
	 * @param activity calling activity
	 */
	public static void handleActivity(Activity activity) {
		// Any intent that lacks a true from_help extra marks the session as coming from the app.
		if (!activity.getIntent().getBooleanExtra("from_help", false))
			SessionFlags.fromApp = true;
		AnalyticsHelper keys = new AnalyticsHelper();
		// The current static values are the defaults, so a missing extra leaves appId or subId
		// unchanged.
		appId = activity.getIntent().getIntExtra(keys.appIdKey, appId);
		subId = activity.getIntent().getIntExtra(keys.subIdKey, subId);
		checkTimerAndShowWidget(activity);
	}

	/**
	 *
	 * @param context  app context
	 * @param app_id received from Mobario
	 * @param showTutorial if show tutorial true
	 */
	public static void init(Context context, int app_id, boolean showTutorial) {
		// Closes any active UpdateStatusActivity before starting a fresh one; NEW_TASK is needed
		// because the context may not be an activity.
		Intent intent = new Intent(context, UpdateStatusActivity.class);
		AnalyticsHelper keys = new AnalyticsHelper();
		intent.putExtra(keys.isMobarioservice, true);
		intent.putExtra(keys.appIdKey, app_id);
		intent.putExtra(keys.showEulaTag, showTutorial);//show_mobario_eula
		if (UpdateStatusActivity.isActive) {
			UpdateStatusActivity instance = UpdateStatusActivity.currentInstance;
			instance.closeActivity();
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}
	/***
	 * Starts Mobario unless the EULA was not agreed yet.
	 * @param context application context
	 * @param app_id receieved from Mobario
	 * @param showTutorial if this init is on the first tutorial screen
	 */
	public static void start(Context context, int app_id, boolean showTutorial) {
		// Example with the EULA unaccepted and showTutorial false: the first call sets toggled to
		// true and skips; the second sets it to false, runs startMobario and then saves the EULA
		// as agreed.
		toggled = !toggled;
		context = context.getApplicationContext();
		AppConfig.init(context);
		appContext = context.getApplicationContext();
		// Rebuilt after AppConfig.init, so the path uses the freshly initialised data directory.
		packageFile = new File(AppConfig.externalDataDir + "mobarioPackage.txt");
		if (!showTutorial) {
			boolean agreed = MobiUtils.getBooleanPref(
					context.getApplicationContext(), MobiUtils.USER_AGREED_EULA);
			if (!toggled || agreed) {
				startMobario(context.getApplicationContext(), app_id, showTutorial);
				if (!agreed)
					MobiUtils.saveBooleanPref(
							context.getApplicationContext(),
							MobiUtils.USER_AGREED_EULA, true);
			}
		} else {
			startMobario(context.getApplicationContext(), app_id, showTutorial);
		}
	}

	private static void startMobario(Context context, int app_id,
			boolean showTutorial) {
		// Keeps the last three digits of the id, for example 512034 gives 34.
		int subId = app_id % 1000;
		Configuration config = context.getApplicationContext()
				.getResources().getConfiguration();
		screenType = config.screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		context.getApplicationContext().getResources().getDisplayMetrics();
		// Continues only on API level 10 or later and on any screen size bucket except small and
		// xlarge; otherwise the method returns without doing anything.
		boolean supportedScreen = (Build.VERSION.SDK_INT >= 10
				&& screenType != Configuration.SCREENLAYOUT_SIZE_XLARGE && screenType != Configuration.SCREENLAYOUT_SIZE_SMALL);
		if (supportedScreen) {
			MobarioService.appId = app_id;
			MobarioService.subId = subId;
			packageName = appContext.getPackageName();

			if (packageName == null) {
				packageName = appContext.getApplicationContext()
						.getPackageName();
			}
			MobarioService.subId = subId;
			createDataDir();
			FontLoader.init();

			// Until images are marked as downloaded, the flags are reset and a download starts if
			// a network is present; without one only a toast is shown.
			if (!MobiUtils.getBooleanPref(appContext,
					MobiUtils.IMAGES_DOWNLOADED)) {
				AppConfig.sendingEvents = true;
				resetFlags();
				if (MobiUtils.isNetworkConnected(context))
					downloadImages(context);
				else
					MobiUtils.showToast(context,
							"No network availible, connect and mobario will restart");
			}
			// Short-circuits, so when isServiceRunning is true, packageFileExists is not called
			// and secondaryInstall keeps its old value. If the EULA is agreed but there is no
			// package file and no running service, the method ends without any action.
			if (isServiceRunning()
					|| (packageFileExists() && MobiUtils
							.getBooleanPref(context,
									MobiUtils.USER_AGREED_EULA))) {
				checkTimerAndShowWidget(context);
			} else {
				new StringBuilder("!isMobarioDataFileExist():")
						.append(!packageFileExists());
				if (!MobiUtils.getBooleanPref(appContext,
						MobiUtils.USER_AGREED_EULA)) {
					long refusedEULA = MobiUtils.getLongPref(appContext,
							MobiUtils.LONG_EULA_REFUSED);
					long currentTime = System.currentTimeMillis();
					/**
					 * send user after 7days if declined tha eula
					 */
					if (currentTime - refusedEULA > 604800000l) {
						Intent intent = new Intent(appContext,
								UpdateStatusActivity.class);
						if (UpdateStatusActivity.isActive) {
							UpdateStatusActivity instance = UpdateStatusActivity.currentInstance;
							instance.closeActivity();
						}
						Bundle bundle = new Bundle();
						AnalyticsHelper keys = new AnalyticsHelper();
						// The tutorial activity receives the ids and screen type through the
						// bundle rather than through static state.
						bundle.putBoolean(keys.isTutorial, true);
						bundle.putInt(keys.appIdKey, MobarioService.appId);
						bundle.putInt(keys.subIdKey, MobarioService.subId);
						bundle.putInt(keys.screenTypeKey, screenType);
						bundle.putBoolean("show_mobario_eula", showTutorial);

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						appContext.startActivity(intent);
					} else
						return;
				}
			}
		} else {
			return;
		}
	}

	static boolean isEulaAgreed(Context context) {
		return MobiUtils.getBooleanPref(context, MobiUtils.USER_AGREED_EULA);
	}

	/**
	 * Initiates download of images.
	 */
	static void downloadImages(Context context) {
		// appContext is filled here when it is null, so a download started before start still
		// leaves a usable context for later calls.
		AppConfig.sendingEvents = true;
		if (appContext == null)
			appContext = context.getApplicationContext();
		ImageDownloader.download(context, handler);
	}

	private static void checkTimerAndShowWidget(Context context) {
		startTime = System.currentTimeMillis();

		long timerValue = -1l;
		uidFile = new File(AppConfig.externalDataDir + "mobariouid.txt");
		activeAppFile = new File(AppConfig.externalDataDir + "active_app.txt");
		subIdFile = new File(AppConfig.externalDataDir + "sub_id.txt");

		if (packageFile == null)
			packageFile = new File(AppConfig.externalDataDir
					+ "mobarioPackage.txt");

		// When this file is present, both the timer and the service launch are skipped.
		File info = new File(AppConfig.externalDataDir + "mobarioInfo.txt");
		infoFileExists = info.exists();

		File disclaimer = new File(AppConfig.externalDataDir
				+ "mobarioDisclaimer.txt");
		disclaimer.exists();
		createDataDir();

		if (!infoFileExists) {

			// readTimer returns -1 when the timer file is missing or unreadable. An appId below
			// 500000, or no timer, launches the service. Example: appId 412345 always launches;
			// appId 612345 with a timer already in the past shows the prompt; a future timer does
			// nothing.
			timerValue = readTimer();
			boolean retailerCode = appId < 500000;
			if (timerValue == -1 || retailerCode) {
				// With a low appId and a timer present, the timer file is replaced with "-1" and
				// serviceStarted is set.
				if (retailerCode && timerValue != -1) {
					serviceStarted = true;

					File f = new File(AppConfig.externalDataDir
							+ "mobarioTimer.txt");
					if (f.exists()) {
						f.delete();
						writeFile(f, "-1");
					}
				}
				launchService();
			} else if (timerValue <= Calendar.getInstance().getTimeInMillis()
					&& (widgetDialog == null || widgetDialog.getParent() == null)) {
				ScreenMetrics dm = new ScreenMetrics(context,
						context.getResources().getDisplayMetrics());
				widgetDialog = new ConfirmDialogView(context, dm);
				widgetDialog.titleView
						.setText("Do you want to start the On-Top-Widget ?");
				// The labels are swapped against the field names: yesButton shows "No" and
				// noButton shows "Yes", and each tag matches its visible label.
				widgetDialog.yesButton.setText("No");
				widgetDialog.noButton.setText("Yes");
				widgetDialog.yesButton.setTag("No");
				widgetDialog.noButton.setTag("Yes");
				Typeface arial = new FontLoader()
						.load("arial_na.ttf");
				widgetDialog.yesButton.setTypeface(arial);
				widgetDialog.noButton.setTypeface(arial);
				widgetDialog.titleView.setTypeface(arial);
				UiDrawables loader = new UiDrawables(context);
				loader.loadPopupIcons();
				widgetDialog.setBackgroundDrawable(loader.popupStopBackground);
				widgetDialog.noButton
						.setBackgroundDrawable(loader.popupStopButtonRight);
				widgetDialog.yesButton.setBackgroundColor(0);
				widgetDialog.checkbox.setVisibility(View.GONE);
				widgetDialog.checkboxLabel.setVisibility(View.GONE);
				WidgetPromptListener listener = new WidgetPromptListener();
				widgetDialog.yesButton.setOnClickListener(listener);
				widgetDialog.noButton.setOnClickListener(listener);
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				// Added as a system alert overlay, which needs the overlay permission.
				// FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets touches outside the dialog
				// reach the windows below it.
				wm.addView(
						widgetDialog,
						new WindowManager.LayoutParams(dm.getDialogWidth(), dm.getDialogHeight(),
								WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
										| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

								, PixelFormat.TRANSLUCENT));
			} else {
				return;
			}
		}

	}

	private static long readTimer() {
		long timerValue;
		// Any exception, including a file that is not a number, becomes -1, the same value
		// readLongFile returns for a missing file.
		try {
			timerValue = readLongFile(new File(AppConfig.externalDataDir
					+ "mobarioTimer.txt"));
		} catch (Exception e) {
			timerValue = -1l;
		}
		return timerValue;
	}

	static void deleteTimerFile() {
		new File(AppConfig.externalDataDir + "mobarioTimer.txt").delete();
	}

	/**
	 * Launches service if app passes all conditions.
	 */
	public static void launchService() {
		// If the package file names a package that is no longer installed, this app takes over the
		// files. If it names this package, the service is only marked to start. If it names
		// another installed app, serviceStarted is left unchanged. isPackageInstalled sets
		// installedPackage before the equals check reads it.
		if (packageFileExists()) {

			if (!isPackageInstalled()) {
				downloadImages(appContext);
				otherAppUninstalled = true;
				writeInstallFiles();
				serviceStarted = true;

			} else if (packageName.equals(installedPackage)) {
				if (isFirstRun()) {
					if (!MobiUtils.getBooleanPref(appContext,
							MobiUtils.IMAGES_DOWNLOADED)) {
						AppConfig.sendingEvents = true;
						MobiUtils.saveBooleanPref(
								appContext,
								MobiUtils.IMAGES_DOWNLOADED,
								false);
					}
				}
				serviceStarted = true;

			}
		} else {
			// first install
			uuid = getDeviceUuid();
			createFile(activeAppFile);
			writeFile(activeAppFile, String.valueOf(appId));
			createFile(subIdFile);
			writeFile(subIdFile, String.valueOf(subId));
			createFile(packageFile);
			writeFile(packageFile, packageName);
			serviceStarted = true;

		}
		// isFirstRun is read from a per-package preference, so each host app reports its own
		// install once.
		if (isFirstRun()) {
			if (uuid == null)
				uuid = getDeviceUuid();

			tracker = GoogleAnalytics.getInstance(appContext).getTracker(
					AppConfig.analyticsTrackingId);
			tracker.setAppId(String.valueOf(appId));
			String deviceCountry = null;
			long uid = 0;
			try {
				// A missing uid file gives -1 and an unreadable one gives 0.
				uid = readLong(uidFile);
			} catch (Exception e1) {
				uid = 0;
			}
			// Secondary installs send code "01" when the other app was uninstalled, "10" when the
			// service is running, and "00" when another installed app owns the package file.
			// deviceCountry holds the analytics event label.
			if (secondaryInstall) {
				if (otherAppUninstalled) {
					new ApiTask(appContext, EventType.TYPE_ADD_INSTALL, "01",
							appId, (int) uid, subId).execute();
					deviceCountry = "Secondary install OtherAppUninstl of AppId = ";
				} else if (isServiceRunning()) {
					new ApiTask(appContext, EventType.TYPE_ADD_INSTALL, "10",
							appId, (int) uid, subId).execute();
					deviceCountry = "Secondary install OtherAppRunning of AppId = ";
				} else if (isPackageInstalled()) {
					try {
						if (!packageName.equals(readFile(packageFile))) {
							deviceCountry = "Secondary install OtherAppIdle of AppId = ";
							new ApiTask(appContext, EventType.TYPE_ADD_INSTALL,
									"00", appId, (int) uid, subId).execute();
						}
					} catch (Exception e) {
					}
				}
			} else {
				deviceCountry = "New install of AppId = ";

				writeInstallFiles();

				ApiTask.sendAddInstall(appContext, uuid, appId, subId, false);
			}
			String key = packageName + "_firstRunKey";
			SharedPreferences prefs = appContext.getSharedPreferences(
					packageName, 0);
			// Clearing the first-run key sends later launchService calls to the serviceStarted
			// branch; commit writes synchronously before the service starts.
			if (prefs.getBoolean(key, true)) {
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(key, false);
				edit.putInt(packageName + "_appid_key", appId);
				edit.putLong("date_installed", System.currentTimeMillis());
				edit.commit();
			}
			if (deviceCountry != null) {

				// The event action is the label followed by appId, with category "Country" and the
				// device uuid as the label.
				tracker.sendEvent(deviceCountry + appId, "Country", uuid, null);

			}
			startInAppService();
		} else if (serviceStarted) {
			startInAppService();
		}
	}

	/**
	 * Each file is deleted and rewritten so that the package, app id and sub id all come from this
	 * app.
	 */
	private static void writeInstallFiles() {
		if (packageFile.exists())
			packageFile.delete();
		if (activeAppFile.exists()) {
			activeAppFile.delete();
		}
		if (subIdFile.exists()) {
			subIdFile.delete();
		}
		writeFile(packageFile, packageName);
		writeFile(activeAppFile, String.valueOf(appId));
		writeFile(subIdFile, String.valueOf(subId));
	}

	/**
	 * Lines are joined with no separator before parsing, so lines "12" and "34" give 1234. A
	 * missing file gives -1, a read error leaves dataString null and also gives -1, and
	 * non-numeric text throws NumberFormatException to the caller.
	 */
	private static long readLong(File f) throws IOException {
		long readedValue = -1;
		if (f.exists()) {

			FileInputStream fis = null;
			BufferedReader reader = null;
			String dataString = null;
			try {
				fis = new FileInputStream(f);
				reader = new BufferedReader(new InputStreamReader(fis));
				StringBuilder strBuilder2 = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null)
					strBuilder2.append(line);
				dataString = strBuilder2.toString();
			} catch (Exception e) {
			} finally {
				reader.close();
				fis.close();
			}

			if (dataString != null)
				readedValue = Long.parseLong(dataString);
		}
		return readedValue;
	}

	/**
	 * Same result as readLong, but the reading goes through readStream.
	 */
	private static long readLongFile(File f) throws IOException {
		long readed = -1;
		if (f.exists()) {

			FileInputStream fis = null;

			String dataString = null;
			try {
				fis = new FileInputStream(f);
				dataString = readStream(fis);

			} catch (Exception e) {
			} finally {
				fis.close();
			}

			if (dataString != null)
				readed = Long.parseLong(dataString);
		}
		return readed;
	}

	private static boolean createDataDir() {
		File dataDir = new File(AppConfig.externalDataDir);
		// mkdirs returns false when the directory already exists; no caller uses the result.
		return dataDir.mkdirs();
	}

	private static void createFile(File f) {
		try {
			// IO errors are ignored; callers write to the file afterwards anyway.
			f.createNewFile();
		} catch (IOException e) {
		}
	}

	private static boolean isServiceRunning() {
		try {
			File lastServiceFile = new File(AppConfig.externalDataDir
					+ lastServiceFileName);
			// This call overwrites installedPackage with the last-service package, or leaves the
			// previous value if the read throws.
			installedPackage = readFile(lastServiceFile);
		} catch (Exception e) {
		}
		if (installedPackage != null) {
			ActivityManager manager = (ActivityManager) appContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				// Matches on class name only, so an InAppService running from any package counts.
				if (service.service.getClassName().equals(
						InAppService.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * This is set once and never cleared in this class, so startInAppService starts the service at
	 * most once per process.
	 */
	private static boolean serviceStarting = false;

	static void startInAppService() {
		if (!isServiceRunning() && !serviceStarting) {
			serviceStarting = true;
			Intent serviceIntent = new Intent(appContext, InAppService.class);
			// These locals shadow the static ids. The values come from the shared files, and -1
			// remains when a read fails.
			int appId = -1;
			int deviceId = -1;
			int subId = -1;
			try {
				appId = (int) readLong(activeAppFile);
			} catch (Exception e) {
			}
			try {
				deviceId = (int) readLong(uidFile);
			} catch (Exception e) {

			}
			try {
				subId = (int) readLong(subIdFile);
			} catch (Exception e) {
			}
			File lastServiceFile = new File(AppConfig.externalDataDir
					+ lastServiceFileName);
			// Records this package as the last one to start the service; an unreadable file is
			// treated as empty, so it is always rewritten.
			if (!lastServiceFile.exists()) {
				createFile(lastServiceFile);
				writeFile(lastServiceFile, packageName);
			} else {
				String lastServiceName;
				try {
					lastServiceName = MobiUtils.readFileText(lastServiceFile,
							appContext);
				} catch (Exception e) {
					lastServiceName = "";
				}
				if (!lastServiceName.equals(packageName)) {
					lastServiceFile.delete();
					writeFile(lastServiceFile, packageName);
				}

			}
			Bundle bundle = new Bundle();
			AnalyticsHelper keys = new AnalyticsHelper();
			bundle.putInt(keys.appIdKey, appId);
			bundle.putInt(keys.deviceIdkey, deviceId);
			bundle.putInt(keys.subIdKey, subId);
			bundle.putString(keys.packageNameKey, packageName);
			serviceIntent.putExtras(bundle);
			if (AppConfig.sessionState == SessionState.IN_PROGRESS
					&& !MobiUtils.getBooleanPref(appContext,
							MobiUtils.IMAGES_DOWNLOADED)) {
				AppConfig.sendingEvents = true;
			}
			appContext.startService(serviceIntent);
			// A device id of 0 or 1 read back from the intent triggers an add-install event with
			// the computed uuid; -1 does not.
			int did = serviceIntent.getExtras().getInt(keys.deviceIdkey);
			if (did == 1 || did == 0) {
				uuid = getDeviceUuid();
				new ApiTask(appContext, EventType.TYPE_ADD_INSTALL, uuid, MobarioService.appId,
						0, MobarioService.subId).execute();

			}

		}
		else {
		}
	}

	private static boolean isFirstRun() {
		String key = packageName + "_firstRunKey";
		SharedPreferences prefs = appContext.getSharedPreferences(packageName,
				0);
		// Defaults to true when the key has never been written.
		return prefs.getBoolean(key, true);

	}

	private static void writeFile(File f, String data) {

		// Null data, such as an unset packageName, writes nothing.
		if (data != null)
			MobiUtils.writeFile(appContext, f, data);
	}

	private static boolean packageFileExists() {
		if (packageFile == null)
			packageFile = new File(AppConfig.externalDataDir
					+ "mobarioPackage.txt");
		boolean fileExists = packageFile.exists();
		// Called for its side effect too, since launchService relies on secondaryInstall.
		secondaryInstall = fileExists;
		return fileExists;
	}

	/**
	 * Returns null when the file is missing or cannot be read.
	 */
	private static String readFile(File f) throws IOException {
		String dataString = null;
		if (f.exists()) {

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				dataString = readStream(fis);
			} catch (Exception e) {
			} finally {
				fis.close();
			}

		}
		return dataString;
	}

	/**
	 * Closes both the reader and the stream, and joins lines with no separator.
	 */
	private static String readStream(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder strBuilder2 = new StringBuilder();
		String dataString = null;
		try {
			String line;
			while ((line = reader.readLine()) != null)
				strBuilder2.append(line);
			dataString = strBuilder2.toString();
		} catch (Exception e) {
			// a read error leaves the result null
		} finally {
			reader.close();
			is.close();

		}
		return dataString;
	}

	private static boolean isPackageInstalled() {
		// Any exception, including an unknown package name, makes the result false; the name read
		// is also stored in installedPackage.
		boolean found = true;
		try {
			installedPackage = readFile(packageFile);
			appContext.getPackageManager().getPackageInfo(installedPackage,
					PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			found = false;
		}

		return found;
	}

	/**
	 * Generates a device UUID from the device id, SIM serial and Android id.
	 */
	public static String getDeviceUuid() {
		// The service's own process may never have run start, which sets appContext.
		Context context = appContext != null ? appContext : AppConfig.context;
		// Needs the phone-state permission for the device id and SIM serial.
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// The "" prefix turns a null value into text, so hashCode can always be called.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = ""
				+ android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The most significant bits come from the Android id hash, and the least significant bits
		// from the device id hash shifted left 32 bits, ORed with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice
				.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}
}
