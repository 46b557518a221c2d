/*
 * One activity that takes a different form depending on its intent extras: a direct service start
 * with no UI, a widget pick and configure flow, a loading screen driven by AppState, an offer wall
 * list, a popup, a tutorial, or a top bar with an input field and send button. displayMode records
 * the form (1 offer wall, 3 loading screen, 4 service start), and the lifecycle methods switch on
 * it to forward calls or finish early. The static currentInstance and isActive let outside code
 * see and close the shown instance. Messages reach the background service through serviceMessenger
 * once the service connection is bound.
 */
package com.calmenia;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calmenia.FB.FacebookManager;
import com.calmenia.core.AppConfig;
import com.calmenia.core.FontLoader;
import com.calmenia.core.ScreenMetrics;
import com.calmenia.core.SessionState;
import com.calmenia.state.AppState;
import com.calmenia.model.AdData;
import com.calmenia.net.AdCardView;
import com.calmenia.net.AdItemView;
import com.calmenia.net.ImageStripView;
import com.calmenia.net.MobiUtils;
import com.calmenia.net.StripItemView;
import com.calmenia.analytics.AnalyticsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements OnItemClickListener so the offer wall list can route taps to onItemClick.
 */
public class UpdateStatusActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Stores the most recent instance of the activity, if any
     */
    public static UpdateStatusActivity currentInstance = null;
    /**
     * Set true while a UI form is on screen and cleared in onPause, onDestroy and closeActivity;
     * it is public and static so code outside the activity can check it.
     */
    public static boolean isActive = false;
    private ImageView closeButton;

    /**
     * Non-null only in the tutorial form; onConfigurationChanged uses it to decide whether to
     * rebuild the tutorial.
     */
    private TutorialController tutorialView;

    // used for tracking what is being displayed
    private int displayMode;

    // used to manage whether we have a background service already
    // running, and if so, provide a messenger to it
    boolean isServiceBound;
    /**
     * Read only by notifyService, and only when isServiceBound is true, so it must be set before
     * that flag is raised.
     */
    Messenger serviceMessenger = null;

    /**
     * Payload sent as the obj of message 4 in notifyService.
     */
    String messageData;

    // dimensions used for the offer wall display
    private int contentWidth;

    // field is set in onCreate, then accessed in onConfigurationChanged
    int appId;

    /**
     * Replaced by the resources' metrics on every UI path of onCreate; the initial empty instance
     * is kept only on the direct service start path, which never reads it.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Request codes that let onActivityResult tell a widget pick result from a widget configure
     * result.
     */
    private int widgetPickRequest = 1;
    private int widgetConfigureRequest = 2;

    // variables used by the Search/Post/Tweet bar controls
    private int screenType;
    /**
     * Null in every form except the input bar; onResume checks it to choose between a transparent
     * background and showing the keyboard.
     */
    EditText inputField;
    Button sendButton;
    private LinearLayout headerLayout;
    /**
     * Root of the offer wall; onConfigurationChanged clears and rebuilds the wall only when this
     * is non-null and the mode is 1.
     */
    private LinearLayout mainLayout;

    // weak reference to this activity
    private WeakReference activityRef;

    // offer wall properties
    private ImageView coverDownView;
    /**
     * Refreshed in onCreate and onConfigurationChanged; supplies width, height, padding and item
     * height for the offer wall sizing.
     */
    private ScreenMetrics displayHelper;
    /**
     * List of offers on the wall; taps on its items come back to onItemClick.
     */
    ListView offerList;
    Typeface customFont;
    private ViewGroup offerView;
    /**
     * Controller of the loading screen (mode 3), created in showLoadingScreen; start, pause,
     * resume, stop and destroy are forwarded to it.
     */
    private AppState offerwallController;

    /**
     * Handler passed to the offer wall's adapter load task.
     */
    private Handler handler = new UpdateStatusHandler(this);

    /**
     * Passed to bindService in bindServiceIfRunning.
     */
    ServiceConnection serviceConnection = new UpdateStatusServiceConnection(this);

    /**
     * Sends messageData to the bound service as a message with what 4. It does nothing when not
     * bound, and a RemoteException is swallowed so a dead service does not crash the activity.
     */
    public final void notifyService() {
        if (this.isServiceBound) {
            Message message = Message.obtain(null, 4, messageData);
            try {
                this.serviceMessenger.send(message);
            } catch (final RemoteException remoteException) {
            }
        }
    }

    /**
     * Drives the widget flow started in onCreate. After a pick, a provider with a configure
     * activity goes through configuration first; otherwise the widget is added at once. After
     * configuration the widget is added. On a cancel carrying data, the allocated id is freed and
     * the activity closes. A successful result must carry extras, since getExtras is dereferenced.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == this.widgetPickRequest) {

                // Bind the Widget
                final int appWidgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                // Looks up the provider of the picked id; whether it names a configure component
                // decides the next step.
                final AppWidgetProviderInfo appWidgetInfo = InAppService.widgetManager.getAppWidgetInfo(appWidgetId);

                if (appWidgetInfo.configure != null) {
                    final Intent creationIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    creationIntent.setComponent(appWidgetInfo.configure);
                    creationIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    startActivityForResult(creationIntent, this.widgetConfigureRequest);
                }
                else {
                    completeWidgetAdd(data);
                }
            }
            else {

                if (requestCode == this.widgetConfigureRequest) {
                    completeWidgetAdd(data);
                }
            }
        }
        else {

            if (resultCode == RESULT_CANCELED) {

                // Only a cancel that carries data frees an id and finishes; a cancel without data
                // leaves the activity open.
                if (data != null) {

                    final int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

                    // -1 is the default when the extra is absent, so only a real id is deleted
                    // from the widget host.
                    if (appWidgetId != -1) {
                        InAppService.widgetHost.deleteAppWidgetId(appWidgetId);
                    }

                    finish();
                }
            }
        }
    }

    /**
     * Hands the new widget id to the service as message 15 and closes the activity; data must
     * carry extras.
     */
    private void completeWidgetAdd(Intent data) {
        final int appWidgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // The service comes from a weak reference held by a singleton manager, so the service must
        // still be alive when this runs.
        final InAppService service = FacebookManager.getInstance().serviceRef.get();
        service.postMessage(15, appWidgetId);
        finish();
    }

    /**
     * Chooses the form from intent extras in a fixed order: service start flag, then widget flag,
     * then show_loading, offerwall, popup, tutorial, and last the input bar. Themes and window
     * features are set before any content view, because requestWindowFeature must be called before
     * setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AnalyticsHelper hashUtilInstance = new AnalyticsHelper();

        // start direct service behavior -- no UI
        if (getIntent().getBooleanExtra(hashUtilInstance.isMobarioservice, false)) {
            // A missing app id defaults to -1 and a missing EULA flag defaults to true.
            final int appId = getIntent().getIntExtra(hashUtilInstance.appIdKey, -1);
            final boolean eula = getIntent().getBooleanExtra(hashUtilInstance.showEulaTag, true);
            MobarioService.start(this, appId, eula);
            // Mode 4 makes onResume finish the activity before anything is shown.
            displayMode = 4;
        } else {

            this.displayMetrics = getResources().getDisplayMetrics();
            this.displayHelper = new ScreenMetrics(this, this.displayMetrics);
            this.displayHelper.refresh();
            this.displayHelper.refresh();
            // Weak reference later read by the input bar to reach resources.
            this.activityRef = new WeakReference<Context>(this);
            InAppService.widgetManager = AppWidgetManager.getInstance(this);
            String flag = this.getIntent().getStringExtra("activity_flag");

            // The widget flag starts the system picker with a freshly allocated id; message 16
            // goes to the service right away, before any pick result arrives.
            if (flag != null && flag.equals("widget")) {
                final int newAppWidgetId = InAppService.widgetHost.allocateAppWidgetId();
                final Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
                pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, newAppWidgetId);
                this.startActivityForResult(pickIntent, this.widgetPickRequest);
                final InAppService service = FacebookManager.getInstance().serviceRef.get();
                service.postMessage(16, 0);
            } else {

                // Set only on the UI paths below, so closeActivity relies on one of them having
                // run.
                UpdateStatusActivity.currentInstance = this;
                this.setTheme(android.R.style.Theme_Dialog);

                // a custom font for the button text
                final FontLoader fontLoader = new FontLoader();
                // Typeface used later for the send button text.
                this.customFont = fontLoader.load("arial_na.ttf");

                // Extras must be present here, since bundle is dereferenced without a null check.
                Bundle bundle = this.getIntent().getExtras();

                // LOADING
                // --------------------------------------
                if (bundle.getBoolean("show_loading")) {
                    // The loading screen is locked to portrait; showLoadingScreen then sets mode
                    // 3.
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    this.setTheme(android.R.style.Theme_Black);
                    showLoadingScreen();
                } else if (bundle.getBoolean("offerwall")) {
                    // OFFERWALL
                    // --------------------------------------
                    this.displayMode = 1;
                    // The title bar is removed before buildOfferwall calls setContentView.
                    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    this.buildOfferwall();
                    UpdateStatusActivity.isActive = true;
                } else if (bundle.getBoolean("popup")) {
                    // POPUP
                    // --------------------------------------
                    UpdateStatusActivity.isActive = true;
                } else {
                    // The app id is kept in a field so onConfigurationChanged can rebuild the
                    // tutorial with it.
                    this.appId = bundle.getInt(new AnalyticsHelper().appIdKey);

                    // TUTORIAL
                    // --------------------------------------
                    if (bundle.getBoolean(new AnalyticsHelper().isTutorial)) {

                        final boolean fromHelp = bundle.getBoolean("from_help");

                        // The tutorial is built when opened from help or when the nevershow
                        // preference is unset; otherwise no content view is set at all.
                        if ((fromHelp == true) || (this.getPreferences(Context.MODE_PRIVATE).getBoolean("tutorial_nevershow_key", false) == false)) {

                            final boolean showMobarioEula = bundle.getBoolean(new AnalyticsHelper().showEulaTag);
                            this.tutorialView = new TutorialController(this, this.appId, showMobarioEula);
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            this.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            UpdateStatusActivity.isActive = true;

                            // From help the tutorial is shown at once; otherwise onDismiss is
                            // called right away with the EULA flag.
                            if (fromHelp) {
                                this.tutorialView.show();
                            } else {
                                this.tutorialView.onDismiss(this, showMobarioEula);
                            }

                        }
                    } else {
                        // SEARCH / POST / TWEET BAR
                        // --------------------------------------
                        int subId = bundle.getInt(new AnalyticsHelper().subIdKey);
                        this.screenType = bundle.getInt(new AnalyticsHelper().screenTypeKey);
                        final String countryCode = bundle.getString("country_code");

                        // Screen size class taken from the configuration; a large screen later
                        // gets 22 sp button text and any other size 13 sp.
                        this.screenType = ((Context) this.activityRef.get()).getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

                        // Tags the tracker with this app id as a string.
                        InAppService.gaTracker.setAppId(String.valueOf(this.appId));
                        final String src = bundle.getString("activity_flag");
                        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        this.displayMetrics = this.getResources().getDisplayMetrics();
                        final LinearLayout mainLayout = new LinearLayout(this);

                        int orientation = getResources().getConfiguration().orientation;
                        LinearLayout.LayoutParams imageParams;
                        float editSize = 0.8f;

                        // Bar height is 80 units in portrait and 65 in landscape, scaled by
                        // ydpi/160: at ydpi 320 that is 160 px and 130 px. Portrait also shrinks
                        // the edit field weight from 0.8 to 0.7.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (80F * this.displayMetrics.ydpi / 160.0F)));
                            editSize = 0.7f;
                        } else {
                            mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (65F * this.displayMetrics.ydpi / 160.0F)));
                        }

                        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
                        mainLayout.setBackgroundColor(Color.parseColor(AppConfig.primaryColorHex));
                        final ImageView iconView = new ImageView(this);

                        // The icon and the button each take half the weight the edit field leaves:
                        // 0.15 in portrait (edit 0.7) and 0.1 in landscape (edit 0.8).
                        imageParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, ((1.0f - editSize) / 2.0f));

                        iconView.setLayoutParams(imageParams);
                        iconView.setScaleType(ImageView.ScaleType.CENTER);
                        iconView.setPadding((int) (5F * this.displayMetrics.ydpi / 160.0F), 0, (int) (5F * this.displayMetrics.ydpi / 160.0F), 0);
                        // Without a BitmapImage extra the icon is made invisible, which still
                        // keeps its weighted space so the field stays in place.
                        final Bitmap iconBitmap = (Bitmap) this.getIntent().getParcelableExtra("BitmapImage");

                        if (iconBitmap == null) {
                            iconView.setVisibility(View.INVISIBLE);
                        } else {
                            iconView.setImageDrawable(new BitmapDrawable(this.getResources(), iconBitmap));
                        }

                        this.inputField = new EditText(this);

                        LinearLayout.LayoutParams params = null;

                        // src chooses the hint, the colour and, further down, the button label;
                        // the twitter bar switches to the secondary colour.
                        if (src.equals("facebook")) {
                            this.inputField.setHint("What's On Your Mind");
                            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, editSize);
                        } else if (src.equals("twitter")) {
                            this.inputField.setHint("What's Happening?");
                            mainLayout.setBackgroundColor(Color.parseColor(AppConfig.secondaryColorHex));
                            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, editSize);
                        } else if (src.equals("search")) {
                            this.inputField.setGravity(Gravity.CENTER_VERTICAL);
                            this.inputField.setSingleLine();
                            this.inputField.setHint("Search");
                            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, editSize);
                        }

                        params.gravity = Gravity.CENTER;

                        this.inputField.setLayoutParams(params);

                        // The post and tweet bars allow multi-line text with autocorrect and
                        // sentence caps; search keeps its single line.
                        if (!src.equals("search")) {
                            inputField.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
                        }

                        this.inputField.setFocusable(true);
                        this.inputField.setFocusableInTouchMode(true);
                        this.inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                        // Eight radii, an x and y pair for each of the four corners, give 8 px
                        // rounded corners.
                        float[] radii = {8F, 8F, 8F, 8F, 8F, 8F, 8F, 8F};
                        ShapeDrawable rect = new ShapeDrawable(new RoundRectShape(radii, null, null));
                        rect.getPaint().setColor(0xffeef9eb);
                        rect.getPaint().setStrokeWidth(1.0f);

                        this.inputField.setBackgroundDrawable(rect);
                        // The keyboard's action key becomes Go; ImeSearchActionListener, attached
                        // in onResume, handles it.
                        this.inputField.setImeOptions(EditorInfo.IME_ACTION_GO);
                        this.inputField.requestFocus();
                        this.sendButton = new Button(this);
                        final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, ((1.0f - editSize) / 2.0f));
                        buttonParams.gravity = Gravity.CENTER_VERTICAL;
                        this.sendButton.setLayoutParams(buttonParams);

                        if (this.screenType == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                            this.sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22F);
                        }
                        else {
                            this.sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F);
                        }

                        this.sendButton.setTextColor(Color.WHITE);
                        this.sendButton.setBackgroundColor(Color.TRANSPARENT);
                        this.sendButton.setTypeface(this.customFont);
                        // One listener serves the send button and, for search, the icon too; src
                        // lets it tell the bars apart.
                        final View.OnClickListener shareListener = new ShareClickListener(this, src);
                        this.sendButton.setOnClickListener(shareListener);

                        if (src.equals("facebook")) {
                            this.sendButton.setText("Post");
                        }

                        if (src.equals("twitter")) {
                            this.sendButton.setText("Tweet");
                        }

                        if (src.equals("search")) {
                            this.sendButton.setText("Go");
                            iconView.setOnClickListener(shareListener);
                        }

                        mainLayout.addView(iconView);
                        mainLayout.addView(this.inputField);
                        mainLayout.addView(this.sendButton);
                        // The window sits at the top, full width, with a transparent background so
                        // only the bar is drawn.
                        final WindowManager.LayoutParams params22 = this.getWindow().getAttributes();
                        params22.gravity = Gravity.TOP;
                        params22.width = WindowManager.LayoutParams.MATCH_PARENT;
                        this.getWindow().setAttributes(params22);
                        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        this.setContentView(mainLayout);

                        int editHeight;

                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            editHeight = (int) (80F * this.displayMetrics.ydpi / 160F);
                        } else {
                            editHeight = (int) (65F * this.displayMetrics.ydpi / 160F);
                        }

                        // After setContentView the window height is set to the same 80 or 65
                        // scaled value as above.
                        this.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, editHeight);
                    }
                }
            }
        }
    }

    /**
     * Any pause clears isActive; the offer wall (mode 1) closes on pause, and the loading screen
     * (mode 3) pauses its controller.
     */
    @Override
    public void onPause() {
        super.onPause();

        UpdateStatusActivity.isActive = false;

        if (this.displayMode == 1) {
            this.finish();
            UpdateStatusActivity.isActive = false;
        }

        if (this.displayMode == 3) {
            this.offerwallController.pause();
        }
    }

    /**
     * Mode 1 refills the list with a fresh adapter over the shared offers, mode 3 resumes its
     * controller, and mode 4 finishes and returns before isActive is set.
     */
    @Override
    protected void onResume() {
        super.onResume();

        switch (this.displayMode) {
            case 1:
                final AppListAdapter adapter = new AppListAdapter(this, this, InAppService.offerWallItems);
                this.offerList.setAdapter(adapter);
                // With no cached offers the wall closes at once and a toast asks the user to wait.
                if (InAppService.offerWallItems.size() == 0) {
                    this.finish();
                    Toast.makeText(this, "Downloading app, will ready in a few seconds...", Toast.LENGTH_LONG).show();
                } else if (this.displayMode == 3) {
                    if ((InAppService.offerWallItems.size() > 0) && (AppConfig.sessionState == SessionState.Ended)) {

                        if (InAppService.instance != null) {
                            InAppService.instance.closeOfferwall();
                        }
                        this.finish();
                    } else {
                        this.offerwallController.resume(this);
                    }
                }
                break;
            case 3:
                this.offerwallController.resume(this);
                break;
            case 4:
                this.finish(); // really terminate the activity
                return; // we don't want to display the activity at all
        }

        // this is the activity being run on the display
        UpdateStatusActivity.isActive = true;

        // Without an input field the decor is made transparent; with one, the keyboard is shown
        // and the Go action is wired.
        if (this.inputField == null) {
            this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            this.inputField.setOnEditorActionListener(new ImeSearchActionListener(this));
        }
    }

    /**
     * The loading controller is started before the superclass call.
     */
    @Override
    protected void onStart() {

        if (this.displayMode == 3) {
            this.offerwallController.start(this);
        }

        super.onStart();
    }

    /**
     * In mode 3, when a service instance exists the service hides the offer wall itself; the
     * controller is stopped directly only when there is no instance.
     */
    @Override
    protected void onStop() {
        if ((this.displayMode == 3) && (InAppService.instance != null)) {
            InAppService.instance.hideOfferwall();
        } else if (this.displayMode == 3) {
            this.offerwallController.stop();
        }
        super.onStop();
    }

    /**
     * In mode 3 the controller is destroyed and webview.db and webviewCache.db are deleted; the
     * builder only gathers their boolean results.
     */
    @Override
    protected void onDestroy() {

        UpdateStatusActivity.isActive = false;

        switch (this.displayMode) {
            case 3:
                this.offerwallController.destroy();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(this.deleteDatabase("webview.db"));
                stringBuilder.append(this.deleteDatabase("webviewCache.db"));
                break;
        }

        super.onDestroy();
    }

    /**
     * Binds to the InAppService if it is already running, then closes the activity
     */
    static void bindServiceIfRunning(UpdateStatusActivity activity) {
        // Scans running services for InAppService by class name, binds only on a match with
        // BIND_AUTO_CREATE, and finishes the activity either way. Any exception skips both binding
        // and finishing.
        try {
            final Intent intent = new Intent();
            intent.setClassName(activity.getApplicationContext().getPackageName(), InAppService.class.getName());
            final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            boolean running = false;
            // Integer.MAX_VALUE asks for every running service, so no limit can hide a match.
            for (final ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (InAppService.class.getName().equals(info.service.getClassName())) {
                    running = true;
                    break;
                }
            }
            if (running) {
                activity.bindService(intent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
            }
            activity.finish();
        } catch (final Exception exception) {
        }
    }

    /**
     * Rebuilds orientation-dependent UI in place: a fresh tutorial if one exists, and in offer
     * wall mode the whole wall after its bitmaps are released.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.displayHelper.refresh();
        this.displayHelper.refresh();

        if (this.tutorialView != null) {
            this.tutorialView.clearViews();

            final Bundle bundle = this.getIntent().getExtras();
            final AnalyticsHelper hashUtilInstance = new AnalyticsHelper();
            final boolean showMobarioEula = bundle.getBoolean(hashUtilInstance.showEulaTag);

            // The new tutorial reads the EULA flag again from the original intent extras.
            this.tutorialView = new TutorialController(this, this.appId, showMobarioEula);
            this.tutorialView.show();
        }

        if ((this.displayMode == 1) && (this.mainLayout != null)) {
            // remove the content of the view
            this.mainLayout.removeAllViews();

            // clear from memory
            if (this.mainLayout != null) {
                this.mainLayout = null;
            }

            // The bottom cover's bitmap and each visible ad card's resources are released before
            // the views are rebuilt.
            if (this.coverDownView != null) {
                MobiUtils.recycleImageViewBitmap(this.coverDownView);
            }

            // release the bitmaps of the list items
            final int count = this.offerList.getChildCount();
            // getChildCount covers only the list rows that exist on screen, so only their ad cards
            // are released.
            for (int i = 0; i < count; i++) {
                final Object listObject = this.offerList.getChildAt(i);
                if (this.offerList != null) {
                    if (listObject instanceof LinearLayout) {
                        final LinearLayout list = (LinearLayout) this.offerList.getChildAt(i);
                        if (list != null) {
                            if (list.getChildCount() > 0) {
                                if (list.getChildAt(0) instanceof AdCardView) {
                                    final AdCardView ad = (AdCardView) list.getChildAt(0);
                                    ad.releaseResources();
                                }
                            }
                        }
                    }
                }
            }

            this.buildOfferwall();
            UpdateStatusActivity.isActive = true;

            // Loads adapter data in the background; results return through handler, an
            // UpdateStatusHandler bound to this activity.
            new AdapterLoadTask(this, this.handler).execute();
        }
    }

    /**
     * Opens the link of the tapped offer and records the click.
     */
    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        // The adapter is the AppListAdapter set in onResume, and position indexes its items.
        final AppListAdapter adapter = (AppListAdapter) a.getAdapter();
        final AdData adData = (AdData) adapter.items.get(position);
        final String url = adData.getUrl();
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK and CLEAR_TOP open the offer link in its own task; the click is recorded after
        // the start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        this.startActivity(intent);
        MobiUtils.recordImpressionClick(adData, "OfferWall App from List");
    }

    // ------------------------------------
    // OfferWall Methods
    // ------------------------------------

    /**
     * Builds the initial offerwall using cached offers for rendering
     */
    private void buildOfferwall() {
        // Padding on both sides, twice the helper's padding: a padding of 10 gives 20.
        final int edgePadding = (1 * this.displayHelper.getPadding()) * 2;
        final int displayWidth = this.displayHelper.getWidth();
        final int orientation = this.getResources().getConfiguration().orientation;
        final int displayHeight = this.displayHelper.getHeight();
        double defaultHeightRatio;
        defaultHeightRatio = 0.05;
        // Content width is 95% of the display width: 1080 px gives 1026.
        this.contentWidth = (int) (displayWidth * 0.95);

        // Landscape raises the bottom cover ratio from 5% to 7% of content width.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final int dh = this.displayHelper.getHeight();
            defaultHeightRatio = 0.07;
        }

        // Show appropriate offer -- none, one static, or multiple scrolling
        final ArrayList<AdData> items = new ArrayList<AdData>(InAppService.offerWallItems);
        // Works on a snapshot of the offers: none gets a StripItemView, one an AdItemView, and
        // more than one an ImageStripView.
        final int size = items.size();
        if (size == 0) {
            this.offerView = new StripItemView(this, edgePadding);
        } else if (size == 1) {
            this.offerView = new AdItemView(this, items.get(0), edgePadding);
        } else {
            this.offerView = new ImageStripView(this, items, edgePadding);
        }

        // Border for offer
        Drawable rectDrawable = new BitmapDrawable(MobiUtils.loadLocalBitmap(this, "rectangle_bg", false, true));
        // The rectangle_bg bitmap frames the offer view.
        this.offerView.setBackgroundDrawable(rectDrawable);

        // Top part of Offerwall -- including close button
        // -----------------------------------------------------------
        this.headerLayout = new LinearLayout(this);
        this.closeButton = new ImageView(this);

        // get small button
        final Bitmap closeIcon = MobiUtils.loadLocalBitmap(this, "close_matrix_x", false, true);
        this.closeButton.setImageBitmap(closeIcon);

        // the close bar is 5% of the content width
        final int bounds = (int) (0.05 * this.contentWidth);

        // The header height equals the close button's side, 5% of content width: 51 px at a
        // content width of 1026.
        this.headerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, bounds));
        this.closeButton.setLayoutParams(new ViewGroup.LayoutParams(bounds, bounds));

        // listen for when user taps Close
        final View.OnClickListener closeListener = new CloseClickListener(this);
        this.closeButton.setOnClickListener(closeListener);

        // put the button on the right side of its container
        this.headerLayout.setGravity(Gravity.RIGHT | Gravity.TOP);

        // bottom cover of the offerwall -- height varies by orientation
        // -----------------------------------------------------------
        this.coverDownView = new ImageView(this);
        // Cover height at a content width of 1026: 0.05 × 1026 = 51 px in portrait, 0.07 × 1026 =
        // 71 px in landscape.
        int coverPx = (int) (defaultHeightRatio * this.contentWidth);
        this.coverDownView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, coverPx));

        // assign the header for the offerwall
        rectDrawable = new BitmapDrawable(MobiUtils.loadLocalBitmap(this, "cover_up", false, true));
        this.headerLayout.setBackgroundDrawable(rectDrawable);

        // assign the bottom cover for the offerwall
        rectDrawable = new BitmapDrawable(MobiUtils.loadLocalBitmap(this, "cover_down", false, true));
        this.coverDownView.setBackgroundDrawable(rectDrawable);

        // apply the design to a scrolling list
        this.offerList = new ListView(this);
        this.offerList.setOnItemClickListener(this);

        // get the list to adopt colors
        this.offerList.setBackgroundColor(Color.parseColor("#6D6E70"));

        // size the list by the number of items, capped at the content width
        // without the top/bottom covers and the padding
        final int rowCount = 9;

        // Nine rows plus padding per offer, capped by the content width less both covers and the
        // padding. With padding 10, item height 100, 2 offers and portrait at 1026, the request is
        // 910 × 2 = 1820, the cap is 1026 − 102 − 20 = 904, so the list gets 904. With no offers
        // it gets 0.
        final int visibleHeight = this.displayHelper.getPadding() + (rowCount * this.displayHelper.getItemHeight());
        final int maxHeight = this.contentWidth - (2 * coverPx) - edgePadding;
        final int viewHeight = Math.min(visibleHeight * InAppService.offerWallItems.size(), maxHeight);

        // fill up the view as long as we have items in the list
        this.offerList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, viewHeight));

        this.mainLayout = new LinearLayout(this);

        // 90% of the display height
        int primaryDim = (int) (this.displayHelper.getHeight() * 0.9);

        // 90% of the display height, narrowed below in landscape
        int secondaryDim = (int) (this.displayHelper.getHeight() * 0.9);

        // Landscape narrows the width to 60% of 90% of the display height: a height of 1080 gives
        // 972 tall by 583 wide.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            secondaryDim *= 0.6;
        }

        this.mainLayout.setLayoutParams(new LinearLayout.LayoutParams(secondaryDim, primaryDim));
        this.mainLayout.setOrientation(LinearLayout.VERTICAL);
        this.mainLayout.setGravity(Gravity.CENTER);

        // The children stack top to bottom: header with the close button, offer view, list, bottom
        // cover.
        this.headerLayout.addView(this.closeButton);

        this.mainLayout.addView(this.headerLayout);
        this.mainLayout.addView(this.offerView);
        this.mainLayout.addView(this.offerList);
        this.mainLayout.addView(this.coverDownView);

        // Replaces any earlier content, which is how onConfigurationChanged swaps in the rebuilt
        // wall.
        this.setContentView(this.mainLayout);

    }

    /**
     * Creates the loading controller, resumes it at once, marks AppState active and sets mode 3 so
     * the lifecycle methods forward to it.
     */
    public final void showLoadingScreen() {
        this.offerwallController = new AppState(this);
        this.offerwallController.resume(this);
        AppState.active = true;
        this.displayMode = 3;
    }

    /**
     * Clears the current instance of the user UI, if any
     */
    public static void closeActivity() {
        // currentInstance must be non-null, so one of onCreate's UI paths must have run first.
        UpdateStatusActivity.isActive = false;
        UpdateStatusActivity.currentInstance.finish();
    }
}
