/*
 * Runs a long-lived foreground service that draws windows over other apps: a small launcher icon,
 * a grid of channel icons and a sliding panel with paged Facebook, Twitter, RSS and offer-wall
 * content. onCreate loads configuration, preferences and screen metrics. It then either builds
 * everything at once in initServices or, while the first image download is pending, shows only a
 * draggable icon. initServices restores or resets the stored icon list, builds the panel through
 * TwitterSlotHolder, wires listeners and queues a chain of runnables on the shared handler. The
 * fill methods copy feed data from the Facebook and Twitter managers into reusable row views while
 * holding those managers' locks, and static fields such as instance, iconCache and offerWallItems
 * let other classes reach the running service and its cached data. shutdown removes every window,
 * records whether the user opted out for good or for a while, unregisters the receivers and stops
 * the service.
 */
package com.calmenia;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.calmenia.FB.FBItemList;
import com.calmenia.FB.FacebookManager;
import com.calmenia.FB.FbLogin;
import com.calmenia.FB.FbNotification;
import com.calmenia.Twitter.Tweet;
import com.calmenia.Twitter.TwitterManager;
import com.calmenia.ads.ApiTask;
import com.calmenia.ads.DeviceInfoTask;
import com.calmenia.ads.OffersFetchTask;
import com.calmenia.ads.ResultTask;
import com.calmenia.Twitter.TwitterFeedTask;
import com.calmenia.ads.RequestSender;
import com.calmenia.core.Analytics;
import com.calmenia.core.AppConfig;
import com.calmenia.core.CategoryColors;
import com.calmenia.core.FbFeedManager;
import com.calmenia.core.FloatingMenu;
import com.calmenia.core.FontLoader;
import com.calmenia.core.GridCellLayouter;
import com.calmenia.core.SessionMonitor;
import com.calmenia.core.OverlayViewFactory;
import com.calmenia.core.ScreenMetrics;
import com.calmenia.core.SessionState;
import com.calmenia.core.StatusBarHelper;
import com.calmenia.core.UiDrawables;
import com.calmenia.request.UrlBuilder;
import com.calmenia.database.IconDatabase;
import com.calmenia.net.AdFlipView;
import com.calmenia.net.ConfirmDialogView;
import com.calmenia.net.MobiUtils;
import com.calmenia.model.AdData;
import com.calmenia.net.SlideIndicator;
import com.calmenia.net.SnapScrollView;
import com.calmenia.receiver.ConnectivityReceiver;
import com.calmenia.receiver.PackageChangeReceiver;
import com.calmenia.state.AppState;
import com.calmenia.banner.WebBanner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import mb.facebook.android.AsyncFacebookRunner;
import mb.facebook.android.Facebook;

import org.json.JSONObject;

import twitter4j.util.TimeSpanConverter;

/**
 * Most state lives in instance fields shared with the many helper objects that receive this
 * service in their constructors; a group of static fields carries configuration, locks and caches
 * that other classes read directly.
 */
public class InAppService extends Service {

    /**
     * Filled from the app_id extra in onStartCommand, -1 when absent; the same value is set as the
     * analytics tracker's app id and is put into the crash report extras.
     */
    public static int appId;
    /**
     * Editor on the private TwitterPref preferences, opened in onCreate; defaultPrefs is the
     * app-wide default preferences, opened there as well.
     */
    public static SharedPreferences.Editor twitterEditor;
    public static SharedPreferences defaultPrefs;
    public static int subId;
    public static int deviceId;
    public static InAppService instance;
    public static boolean pendingLoad;
    /**
     * Set by openUpdateStatus when it has to show the loading screen; initServices checks it as
     * its last step and then opens the offer wall with force set.
     */
    public static boolean started;
    /**
     * Chooses what fetchOffers requests while UrlBuilder is inactive: 0 fetches offers with type
     * 12, 1 runs DeviceInfoTask, and any other value sends nothing but still re-arms the poll.
     * onCreate sets it to 0 when the device is online.
     */
    public static short fetchMode;
    public static short fetchVariant;
    public static String lastMessage;
    private static SharedPreferences twitterPrefs;
    public static Typeface customFont;
    public static Tracker gaTracker;
    public static AppWidgetHost widgetHost;
    public static AppWidgetManager widgetManager;
    public static String currentTag;
    public static long lastRefreshTime;
    public static double lastLatitude;
    public static String lastLongitude;
    public static int screenSize;
    static long refreshMillis;
    public static int deviceType;
    public static String versionName;
    static boolean active = true;
    /**
     * iconCache maps a channel index to its cached icon and feed data; addIcon and loadIconBitmap
     * write it and showFeedPreview reads it, each while holding iconLock.
     */
    public static Object iconLock = new Object();
    public static Map<Integer, CachedIconData> iconCache = new Hashtable<>();
    /**
     * Passed to every IconDatabase.getInstance call in this class.
     */
    public static Object dbLock = new Object();
    /**
     * Offers shared with other classes; a non-empty list is what hasOffers, showOfferwallPanel and
     * openUpdateStatus treat as offers being ready.
     */
    public static ArrayList<AdData> offerWallItems = new ArrayList<>();
    public static Object feedLock = new Object();
    /**
     * Holds the value that populateStoredPrefValues copies from the country_code preference, and
     * saveAnalyticsStoreKeys writes it back under the same key.
     */
    public static String emptyString = "";

    public ConfirmDialogView confirmDialog;
    public WindowManager windowManager;
    public WindowManager.LayoutParams iconParams;
    public ImageView smallIconView;
    ImageView arrowIcon;
    public LinearLayout drawerLayout;
    LinearLayout.LayoutParams rootLayoutParams;
    public WindowManager.LayoutParams rootWindowParams;
    public LinearLayout fNewsfeedLayout;
    LinearLayout.LayoutParams newsfeedLayoutParams;
    public LinearLayout fMessagesLayout;
    LinearLayout.LayoutParams messagesLayoutParams;
    LinearLayout fStatusLayout;
    LinearLayout.LayoutParams statusLayoutParams;
    LinearLayout fNotificationsslayout;
    LinearLayout fFeedslayout;
    LinearLayout fMsgslayout;
    public ViewFlipper mainFlipper;
    ViewFlipper facebookFlipper;
    LinearLayout fNewsFeedTab;
    ViewFlipper fNewsFeedFlipper;
    LinearLayout fMessagesTab;
    LinearLayout fNotificationsTab;
    ImageView fActiveNewsTab;
    TextView fActiveMessagesTab;
    LinearLayout fStatusTab;
    ViewFlipper twitterFlipper;
    public ViewFlipper newsfeedFlipper;
    ViewFlipper messagesFlipper;
    LinearLayout twitterFeedsTab;
    LinearLayout twitterPostsTab;
    TextView twitterStatusText;
    ImageView twitterStatusImage;
    public ImageView imgTwitterTimelineTab;
    public ImageView imgTwitterPostsTab;
    public ImageView imgTwitterStatusTab;
    public ScreenMetrics screenMetrics;
    public StatusBarHelper statusBarHelper;
    public OverlayViewFactory overlayViewFactory;
    public int orientation;
    int previousOrientation;
    public SharedPreferences.Editor defaultEditor;
    public FbFeedManager feedManager;
    public FacebookManager facebookManager;
    ImageView fMessagesTabIcon;
    TextView fMessagesTabText;
    ViewFlipper fMessagesFlipper;
    ViewFlipper fNotificationsFlipper;
    LinearLayout fStatusTabLayout;
    TextView fActiveStatusTab;
    ImageView fStatusTabIcon;
    /**
     * Set by showFacebookPanel and showTwitterPanel to the flipper that vertical swipes move
     * through, and rewound to its first child by resetSlideshowTimer(false).
     */
    public ViewFlipper verticalFlipper;
    public LinearLayout mainContainer;
    LinearLayout.LayoutParams itemLayoutParams;
    LinearLayout.LayoutParams tabLayoutParams;
    LinearLayout.LayoutParams bannerLayoutParams;

    /**
     * Set up with a colour, the current child and the child count of the flipper on show; a (0, 1)
     * setup draws a single page.
     */
    public SlideIndicator slideIndicator;

    ViewFlipper vf;
    SnapScrollView snapScroll;
    HorizontalScrollView sv;
    LinearLayout hsv;
    TextView toplabelTv;
    TextView bottomlabelTv;

    LinearLayout bottomrlayout;
    ImageView impressionimage;
    TextView impressionTextvw;
    LinearLayout listBanner;
    LinearLayout.LayoutParams bLayoutParams;

    TextView progressText;
    CleanupRunnerHolder cleanupRunner;
    TouchListenerRunner touchListenerRunner;
    WidgetManager widgetController;
    ScrollRunnable scrollRunner;
    LayoutRefresher configChangeRunner;
    IconPositionTask iconPositionTask;

    public JSONObject configJson;
    Runnable postInitTask;
    Runnable reloadTask;
    Runnable feedRefreshRunnable;
    Runnable applyUpdatesTask;
    Runnable triggerOfferTask;
    Runnable releaseStartTask;
    Runnable dummyPollTask;
    Runnable prepareUpdatesTask;
    Runnable triggerEventTask;
    public Runnable jsonProcessTask;
    float updatePosX;
    TaskState taskState;
    public ImageView imgFacebookPin;
    public ImageView imgNewsFeedTab;
    public ImageView imgMessagesTab;
    public ImageView imgNotificationsTab;
    public ImageView imgStatusTab;

    /**
     * Number of status rows fillFbStatus last added to fMessagesFlipper; a nonzero value makes the
     * next call clear the flipper before it adds rows again.
     */
    public int iconCount;
    protected int visibleCount;

    public boolean firstLaunch;

    private TwitterSlotHolder twitterSlots;
    private WindowManager.LayoutParams layoutParams1;
    private AdFlipView adFlipView;
    private LinearLayout containerLayout;
    private RssFeedLoader feedLoader;
    private InAppSwipeListener swipeListener;
    public List menuItems;
    /**
     * The icon list the menu is built from, chosen in initServices: either the rows read back from
     * the icon database or menuItems. Its elements are used as UrlBuilder objects.
     */
    public List savedMenuItems;
    UiDrawables uiDrawables;
    GridCellLayouter gridLayouter;
    ListUpdateTask listUpdater;
    public PopupDisplayHelper popupHelper;
    int lastTouchX;
    int lastTouchY;
    String txt;
    ImageView floatingIcon;
    Runnable boardTask;
    Runnable textRunnable;
    private Runnable cycleTask2;
    private Runnable pollTask;
    Runnable showOfferwallTask;
    private Runnable configChangeTask;
    private Runnable viewTask;
    private Runnable initialLoadTask;
    private ChannelRegistry channelRegistry;
    private FloatingMenu floatingMenu;
    SessionMonitor networkMonitor;
    private GoogleAnalytics _googleAnalytics;
    private ConnectivityReceiver connectivityReceiver;
    private PackageChangeReceiver packageReceiver;
    boolean offline;
    public String deviceDescription;
    /**
     * Read by showFeedPreview to choose how many headline lines large screens get, and cleared by
     * toggleDrawer after the drawer is hidden.
     */
    public boolean drawerOpen;
    int selectedIndex;
    boolean invalidated;

    /**
     * Gate for the three Facebook fill methods, which return at once while it is true. The fill
     * runnables built in initServices clear it before calling them, so a direct call does nothing
     * until one of those runnables has run.
     */
    public boolean notLoaded = true;
    public boolean needsRefresh = false;
    public boolean twitterPopulated = false;
    public boolean hasTwitterItems = false;
    public boolean showWidgets = true;
    int alpha = 100;
    boolean cancelable = true;
    boolean firstRun = true;
    boolean rotationEnabled = true;
    boolean toastShown = false;
    boolean toggled = false;
    boolean stopRequested = false;
    boolean trackingEnabled = false;
    boolean tasksLoaded = false;

    int backgroundTint = 0xffffff;
    public int slideOffset = 0;
    Bitmap backgroundBitmap = null;
    DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * True while the icon grid windows are attached and the small icon is detached. toggleOverlay
     * flips it as it swaps the windows, and shutdown uses it to decide which windows to remove.
     */
    public boolean overlayVisible = false;
    private boolean firstPass2 = false;
    boolean iconsReady = false;
    boolean hasIcons = false;

    /**
     * Returned by isPanelOpen; updateLayout updates the drawer window only while it is true, and
     * showOfferwallPanel posts showOfferwallTask only while it is false.
     */
    public boolean offerwallOpen = false;
    public int frameCount = 0;
    public int lastIndex = 0;
    public float touchStartX = 0;
    float touchStartY = 0;
    float downX = 0;
    float downY = 0;
    public float iconWidth = 0.0f;
    /**
     * Icon views keyed by overlay slot position (UrlBuilder.getPosition). registerIcon,
     * openOfferWall, toggleOverlay and shutdown all use this map, and a second icon at the same
     * position replaces the first entry.
     */
    public Map<Integer, IconViewHolder> icons = new HashMap<>();
    /**
     * Reusable rows, ten per Facebook or Twitter list, which is the cap the fill loops keep. The
     * fill methods use each element without a null check, so the rows must exist before any fill
     * runs.
     */
    public FeedSlotHolder[] fbFeedSlots;
    public FeedSlotHolder[] fbNotifySlots;
    public ActionRowViews[] iconSlots;
    public FeedSlotHolder[] twitterFeedSlots;
    public FeedSlotHolder[] twitterPostSlots;
    /**
     * How many rows of each array the last fill used. The flippers can hold more row views than
     * this count when a later fill brings fewer items.
     */
    public int fbFeedCount;
    public int fbNotifyCount;
    public int twitterFeedCount;
    public int twitterPostCount;
    /**
     * firstPass stays true until fillFbFeeds first finds any feed. firstPass2 marks that a call
     * made before that found the map empty, and it is cleared once feeds show up.
     */
    private boolean firstPass;
    CategoryColors categoryColors;
    public String searchText;
    /**
     * Name-to-position map written by saveIconPosition.
     */
    public Map iconPositions;
    private Handler messageHandler;
    /**
     * Opens fetchOffers: while it is false, or while syncing is off, fetchOffers only reposts
     * pollRunnable. fetchOffers clears it after each request and pollStart sets it again.
     */
    boolean pollEnabled;
    Runnable pollRunnable;
    boolean updatesEnabled;
    public Handler handler;
    Runnable fetchTask;
    /**
     * True while resetSlideshowTimer(true) has cycleTask2 pending or setVisible(true) has paused
     * the panel; resetSlideshowTimer(false) clears it.
     */
    boolean dismissPending;
    /**
     * Row count of the icon database, read in onCreate. Zero makes initServices start from the
     * default menu; the count is read again once the menu has been rebuilt.
     */
    private int dbCount;
    boolean expired;
    /**
     * Screen size bucket masked with SCREENLAYOUT_SIZE_MASK. It starts at 1, the
     * SCREENLAYOUT_SIZE_SMALL value, until onCreate reads the real one. Large screens get a bigger
     * floating icon and request offers with type 8 instead of 6.
     */
    public int screenLayout;
    public boolean[] flags;

    TimeSpanConverter timeConverter;
    public boolean overlayReady;
    public int selectedRow;
    public long lastOfferTime;
    private Runnable hourlyTask;
    Runnable pingTask;
    private Runnable offerTask;
    Runnable loadTask;
    private Runnable updateTask;
    private Messenger messenger;
    private Runnable timeoutTask;
    public Runnable closeTask;
    /**
     * Started when the stop dialog is shown and restarted by restartTimer; being final, it is
     * assigned once, in the constructor.
     */
    final CountDownTimer dialogTimer;

    // The panel's views, built by TwitterSlotHolder.setup.
    public LinearLayout headerLayout, borderLayout, drawerView, rowContainer, widgetContainer, offerText,
            facebookContainer, messagesContainer, notificationsContainer, settingsContainer, settingsPanel,
            loginContainer, likeContainer, chatContainer, chatLayout, shareContainer, shareLayout, checkboxContainer;
    public ViewFlipper rssPages, itemListLayout, tabFlipper, loginFlipper, chatFlipper;
    public TextView headerText, headerTab, offerTextTitle, offerTextDescription, likeCount;
    public View searchBar, offerTextContainer, syncView, slideView, leftPanel, rightPanel, loadingView, overlayView;
    public ImageView offerIcon, likeIcon;
    public PanelAnchor anchor;
    public View lastAnchorView;
    public int lastAnchorX, lastAnchorY;
    public WindowManager.LayoutParams slideParams;
    public ViewGroup.LayoutParams drawerParams, contentParams, headerParams;
    public SearchController searchController;
    public InAppSwipeAnimations swipeAnimations = new InAppSwipeAnimations();
    public ScreenshotHolder screenshotHolder;
    public DragOverlay dragOverlay = new DragOverlay(this);
    public AddIconBitmaps addIconBitmaps;
    /**
     * fbFeedTouch, fbNotifyTouch and actionTouch are one and the same InAppSwipeListener, assigned
     * in initServices; the two Twitter lists get listeners of their own.
     */
    public View.OnTouchListener fbFeedTouch, fbNotifyTouch, actionTouch, twitterFeedTouch, twitterPostTouch;
    ServiceCheckTask checkTask;
    Runnable checkRunnable, dailyRefreshRunnable, refreshRunnable, periodicRunner, resetViewsRunner, toggleMatrixRunnable,
            displayRunner, stopAutoPlayTask, fillFbFeedsTask, fillFbStatusTask, fillFbNotificationsTask, fillTwitterFeedsTask,
            fillTwitterPostsTask;
    /**
     * pendingPeriodic and backgroundEnabled start true; every other flag in this group starts
     * false.
     */
    public boolean dragging, initialized, searchActive, showInfoBar, wantsReload, addInstallPending, pendingWidget,
            pendingRefresh, pendingPeriodic = true, rowsAdded, flipperStarted, flipperBusy, released, syncAllowed,
            backgroundEnabled = true, autoPlayActive, twitterLinked, twitterReady, twitterEnabled, twitterPending,
            fbFeedsPending, fbStatusPending, fbNotificationsPending, twitterFeedsPending, twitterPostsPending, pendingFlag, MULTI_PANE;
    /**
     * These three flags start true, unlike the group above.
     */
    public boolean facebookIdle = true, rssIdle = true, contentIdle = true;
    public int progress, offerTextIndex, loadingChannel, itemRowCount, themeIndex, currentWidgetId;
    public String deviceUuid;
    public static int connectionType, launchMode, retryCount;
    public static long startTime;
    public static String lastFilter;

    static {
        new ArrayList<>();
    }

    /**
     * Creates the row arrays, the handlers, the messenger and the runnables that need only this
     * service; views, window parameters and Facebook objects are built later in onCreate and
     * initServices.
     */
    public InAppService() {
        new HashMap<>();
        // The sizes match the loops that fill them: ten rows for each Facebook or Twitter list and
        // five preview rows that showFeedPreview fills.
        fbFeedSlots = new FeedSlotHolder[10];
        fbNotifySlots = new FeedSlotHolder[10];
        iconSlots = new ActionRowViews[5];
        twitterFeedSlots = new FeedSlotHolder[10];
        twitterPostSlots = new FeedSlotHolder[10];
        fbFeedCount = 0;
        fbNotifyCount = 0;
        twitterFeedCount = 0;
        twitterPostCount = 0;
        firstPass = true;
        categoryColors = new CategoryColors();
        searchText = "";
        iconPositions = new HashMap<>();
        // messageHandler receives postMessage calls; handler is the shared queue that the
        // runnables and async tasks in this class post to.
        messageHandler = new ServiceMessageHandler(this);
        pollEnabled = true;
        pollRunnable = new OfferCheckRunnable(this);
        updatesEnabled = true;
        handler = new InAppMessageHandler(this);
        fetchTask = new ServiceFetchRunnable(this);
        dismissPending = false;
        dbCount = 0;
        expired = false;
        screenLayout = 1;
        flags = new boolean[4];
        timeConverter = new TimeSpanConverter();
        overlayReady = false;
        selectedRow = -1;
        // Starts twelve hours in the past: 3600000 * 12 is 43,200,000 ms, which fits in int
        // arithmetic before it is subtracted from the long clock value.
        lastOfferTime = System.currentTimeMillis() - 3600000 * 12;
        hourlyTask = new ServiceResetRunnable(this);
        pingTask = new ServiceStartRunnable(this);
        offerTask = new ServiceReleaseRunnable(this);
        loadTask = new ServiceRefreshRunnable(this);
        updateTask = new TimerRestartRunnable(this);
        // onBind returns this messenger's binder, so messages from bound clients are delivered to
        // FacebookMessageHandler.
        messenger = new Messenger(new FacebookMessageHandler(this));
        timeoutTask = new PollingRunnable(this);
        closeTask = new PanelRefresher(this);
        dialogTimer = new DialogCountdown(this);
    }

    static void disableUpdates(InAppService service) {
        service.updatesEnabled = false;
    }

    // Requests offers now and re-arms the poll runnable, which lets the next request through later
    static void fetchOffers(InAppService service) {
        // When the poll is disabled or sync is off, no request goes out and the else branch
        // reposts pollRunnable with no delay.
        if (service.pollEnabled && AppConfig.syncEnabled) {
            if (UrlBuilder.isActive()) {
                String url = UrlBuilder.buildUrl(service, 2, 0);
                // Example: a large screen (SCREENLAYOUT_SIZE_LARGE) requests type 8, while small,
                // normal and xlarge screens request type 6.
                int type = service.screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE ? 8 : 6;
                new OffersFetchTask(service, service.handler, url, type).execute(new Void[0]);
                service.pollEnabled = false;
                // Removing before posting keeps only one pending copy of pollRunnable. Here it
                // fires 3 s later; the inactive path below waits 180000 ms, which is 3 * 60 *
                // 1000, or three minutes.
                service.handler.removeCallbacks(service.pollRunnable);
                service.handler.postDelayed(service.pollRunnable, 3000L);
            } else {
                switch (fetchMode) {
                    case 0: {
                        String url = UrlBuilder.buildUrl(service, 2, 0);
                        new OffersFetchTask(service, service.handler, url, 12).execute(new Void[0]);
                        break;
                    }
                    case 1: {
                        new DeviceInfoTask(service).execute(new Void[0]);
                        break;
                    }
                    default:
                        break;
                }
                service.pollEnabled = false;
                service.handler.removeCallbacks(service.pollRunnable);
                service.handler.postDelayed(service.pollRunnable, 180000L);
            }
        } else {
            // pollRunnable still runs, only at once instead of after a delay.
            service.handler.removeCallbacks(service.pollRunnable);
            service.handler.post(service.pollRunnable);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Computed before AppConfig.init runs, so it uses the flags as they stood before init. It
        // is true when the images-downloaded preference is false or missing, or while events are
        // still being sent and the session has not Ended.
        boolean needsDownload = !MobiUtils.getBooleanPref(this, "mobario_images_downloaded") || (AppConfig.sendingEvents && AppConfig.sessionState != SessionState.Ended);
        AppConfig.init(this);
        versionName = MobiUtils.getVersionName(this);
        if (_googleAnalytics == null) {
            _googleAnalytics = GoogleAnalytics.getInstance(this);
            gaTracker = _googleAnalytics
                    .getTracker(AppConfig.analyticsTrackingId);
            Analytics.loadInstallTime(this);

        }
        // Registered early so connectivity changes reach handler from the start; shutdown
        // unregisters it.
        connectivityReceiver = new ConnectivityReceiver(handler);

        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter3);
        // Set here for the classes that reach the running service through it.
        instance = this;

        // Offline, the download is put off by marking the session WAITING_TO_BEGIN; online, it
        // starts only if the session is neither IN_PROGRESS nor Ended, after the flags are reset.
        if (needsDownload) {
            if (MobiUtils.isNetworkConnected(this)) {
                if (!(AppConfig.sessionState == SessionState.IN_PROGRESS || AppConfig.sessionState == SessionState.Ended)) {
                    MobarioService.resetFlags();
                    MobarioService.downloadImages(this);
                }
            } else {
                AppConfig.sessionState = SessionState.WAITING_TO_BEGIN;
            }
        }
        // Online, loadTask is posted with fetchMode 0 and fetchVariant 2; offline, only the
        // offline flag is set here.
        if (MobiUtils.isNetworkConnected(this)) {
            fetchMode = 0;
            fetchVariant = 2;
            handler.post(loadTask);
        } else {
            offline = true;
        }
        // The mask keeps only the size bits, for example SCREENLAYOUT_SIZE_LARGE, which is 3.
        screenLayout = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;


        // These assignments come after AppConfig.init, so they override whatever init loaded for
        // the same flags. Because retryEnabled is set true here, the widget host below and the
        // popup helper in initServices get created.
        AppConfig.sendingStatistics = true;
        AppConfig.useStoreBilling = false;
        AppConfig.useAnalytics = false;
        AppConfig.retryEnabled = true;
        AppConfig.showNotifications = false;
        AppConfig.syncEnabled = true;
        AppConfig.autoUpdate = false;
        AppConfig.useDebugLog = false;
        AppConfig.useTestServer = false;
        AppConfig.useSandbox = false;

        new UserDemographics(this);

        if (AppConfig.retryEnabled) {
            widgetHost = new AppWidgetHost(this, 0);
            widgetManager = AppWidgetManager.getInstance(this);

        }


        // Loaded once and shared through the static customFont by every text view that this class
        // fills.
        FontLoader.init();
        customFont = new FontLoader().load("arial_na.ttf");
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = getResources()
                .getDisplayMetrics();
        defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        twitterPrefs = getApplicationContext().getSharedPreferences(
                "TwitterPref", Context.MODE_PRIVATE);

        defaultEditor = defaultPrefs.edit();

        twitterEditor = twitterPrefs.edit();
        // screenMetrics supplies the sizes and positions used by showFloatingIcon, addIcon and the
        // panel code.
        screenMetrics = new ScreenMetrics(this, displayMetrics);
        screenMetrics.refresh();
        screenMetrics.refresh();
        statusBarHelper = new StatusBarHelper(this);
        // orientation and previousOrientation both start from the current configuration.
        orientation = getResources().getConfiguration().orientation;
        previousOrientation = getResources().getConfiguration().orientation;
        channelRegistry = new ChannelRegistry();
        // Counted here so that initServices, which may run now or on a later call, knows whether
        // stored icons exist.
        dbCount = IconDatabase.getInstance(this, dbLock).countIcons();
        // While the download is still needed, only the floating icon appears, and not even that
        // while AppState.suppressed is set.
        if (!needsDownload) {
            initServices();
        } else if (!AppState.suppressed) {
            showFloatingIcon();
        }
    }

    /**
     * Adds the translucent, draggable icon shown before the full overlay is built. The null check
     * means repeated calls add at most one window; initServices removes that window and clears the
     * field.
     */
    final void showFloatingIcon() {
        if (floatingIcon == null) {
            int size = screenMetrics.getIconSize();
            if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // size is an int, so the compound multiply truncates: 60 becomes 72 and 57 becomes
                // 68.
                size *= 1.2;
            }

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);

            params.gravity = 0;
            params.setTitle("SMALL_M");
            // Example: on a 720 x 1280 screen with a 60 px icon, x = 360 - 30 = 330 and y = -(0.7
            // * 640 + 30) = -478. The offsets use the unscaled icon size even on large screens.
            params.x = ((screenMetrics.getWidth() / 2) - (screenMetrics.getIconSize() / 2));
            params.y = (int) (0 - ((0.7 * (screenMetrics.getHeight() / 2)) + (screenMetrics.getIconSize() / 2)));

            floatingIcon = new ImageView(this);
            floatingIcon.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            floatingIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), MobiUtils.loadAssetBitmap(this, "little_m", true)));
            // An alpha of 190 out of 255 leaves the icon partly see-through.
            floatingIcon.getBackground().setAlpha(190);
            // Click, long-click and touch each get their own listener; the touch listener is the
            // one that moves the window.
            floatingIcon.setOnClickListener(new ServiceClickListener(this));
            floatingIcon.setOnLongClickListener(new IconLongClickListener(this));
            floatingIcon.setOnTouchListener(new WindowDragListener(this));
            windowManager.addView(floatingIcon, params);
        }
    }

    /**
     * Builds the full overlay: drawables, the Facebook objects, the menu and its icon list, the
     * panel, the listeners and runnables, then posts the startup runnables and registers the
     * package receiver. initialized is set only at the end, after which a set started flag opens
     * the offer wall.
     */
    public final void initServices() {
        // Any exception from removing the icon is ignored, so this works whether or not
        // showFloatingIcon ever added it.
        try {
            windowManager.removeView(floatingIcon);

            floatingIcon = null;
        } catch (Exception e4) {
        }
        // Cleared here so that needsDownload in a later onCreate no longer counts events as being
        // sent.
        AppConfig.sendingEvents = false;

        // The stored time is read before it is overwritten with now plus one hour. Example: stored
        // 10:30 and now 10:00 gives a delay of 1,800,000 ms; a stored time already past gives a
        // delay at or below zero, so the ping runs as soon as possible.
        long lastPingTime = MobiUtils.getLongPref(this, "ping_alive_time");
        long currentTime = System.currentTimeMillis();
        MobiUtils.saveLongPref(this, "ping_alive_time", (currentTime + ((60 * 60) * 1000)));
        // first run waits a full hour, later runs wait until the stored ping time
        long runnableDelay = (lastPingTime == 0) ? (60 * 60) * 1000
                : lastPingTime - currentTime;

        handler.postDelayed(pingTask, runnableDelay);
        // hourlyTask always waits a full hour, whatever the stored ping time is.
        handler.postDelayed(hourlyTask, (60 * 60) * 1000);


        uiDrawables = new UiDrawables(this);
        uiDrawables.load();
        listUpdater = new ListUpdateTask(this, screenMetrics, uiDrawables);
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            getResources().getDimensionPixelSize(resId);
        }
        containerLayout = new LinearLayout(this);
        containerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screenMetrics.refresh();
        overlayViewFactory = new OverlayViewFactory(this);
        // The Facebook client must exist before the AsyncFacebookRunner that wraps it, and both
        // are put on FacebookManager's static fields before the manager is attached to this
        // service.
        String faceBookAppId = AppConfig.facebookAppId;
        FacebookManager.facebook = new Facebook(faceBookAppId);

        FacebookManager.asyncRunner = new AsyncFacebookRunner(FacebookManager.facebook);

        feedManager = new FbFeedManager(this);
        facebookManager = FacebookManager.getInstance();
        facebookManager.attach(this);
        FbLogin.init(this);

        listUpdater = new ListUpdateTask(this, screenMetrics, uiDrawables);

        if (AppConfig.retryEnabled) {
            popupHelper = new PopupDisplayHelper(this, screenMetrics);
        }
        floatingMenu = new FloatingMenu(this, screenMetrics);
        floatingMenu.createMenuItems();

        // An empty database falls back to the default icons; menuItems has to be set before
        // this method runs.
        if (dbCount == 0) {
            // Empty database: the stored icon count is reset and the menu uses menuItems.
            IconDatabase.getInstance(this, dbLock);
            IconDatabase.resetIconCount();
            savedMenuItems = menuItems;
        } else {

            defaultPrefs.getAll();
            // A local that shadows the iconCount field. DB_NUM_OF_ICONS is stored as a string, and
            // a missing key parses as 0.
            int iconCount = Integer.parseInt(defaultPrefs.getString("DB_NUM_OF_ICONS", "0"));
            // reuse the stored icons only when the count matches and every menu item is present
            if (dbCount == iconCount &&
                    FloatingMenu.hasAllMenuItems(IconDatabase.getInstance(this, dbLock).getIcons())) {
                // savedMenuItems is read before the rows are deleted, so the list taken here stays in
                // use. The database is cleared either way, and the icons are then expected to be
                // inserted again as they are added.
                savedMenuItems = IconDatabase.getInstance(this, dbLock).getIcons();


                IconDatabase.getInstance(this, dbLock);
                IconDatabase.resetIconCount();
                IconDatabase.getInstance(this, dbLock).deleteAllIcons();


            } else {
                // On a mismatch, the stored rows are discarded and the default menuItems are used
                // instead.
                IconDatabase.getInstance(this, dbLock);
                IconDatabase.resetIconCount();
                IconDatabase.getInstance(this, dbLock).deleteAllIcons();
                savedMenuItems = menuItems;
            }


        }

        for (int i = 0; i < savedMenuItems.size(); i++) {


            if (!(((UrlBuilder) savedMenuItems.get(i)).getType().equals("M") |
                    ((UrlBuilder) savedMenuItems.get(i)).getType().equals("SEARCH") |
                    ((UrlBuilder) savedMenuItems.get(i)).getType().equals("ADD") |
                    ((UrlBuilder) savedMenuItems.get(i)).getType().equals("TWITTER") |
                    ((UrlBuilder) savedMenuItems.get(i)).getType().equals("FACEBOOK")
                    | ((UrlBuilder) savedMenuItems.get(i)).getType().equals("OFFERWALL")
            )) {
                ((UrlBuilder) savedMenuItems.get(i)).getChannelIndex();
            }

        }
        // Runs after savedMenuItems is chosen, since the menu is built from it.
        floatingMenu.refreshMenu();

        // Read after refreshMenu, so it counts the rows present once the menu has been rebuilt.
        dbCount = IconDatabase.getInstance(this, dbLock).countIcons();
        twitterSlots = new TwitterSlotHolder(this);
        // Builds the panel views; prepareLayout repeats this call only while mainFlipper is still
        // null.
        twitterSlots.setup(0, 0, 0, 0, 0, 0, 0, 0);

        cleanupRunner = new CleanupRunnerHolder(this);

        swipeListener = new InAppSwipeListener(this);
        touchListenerRunner = new TouchListenerRunner(this);
        widgetController = new WidgetManager(this, screenMetrics);
        iconPositionTask = new IconPositionTask(this);
        scrollRunner = new ScrollRunnable(this);
        configChangeRunner = new LayoutRefresher(this);
        new OverlayTouchHandler(this);
        // Window parameters with top gravity and zero offsets, titled EntireIcons.
        layoutParams1 = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, 262344, PixelFormat.TRANSLUCENT);
        layoutParams1.gravity = Gravity.TOP;
        layoutParams1.setTitle("EntireIcons");
        layoutParams1.x = 0;
        layoutParams1.y = 0;
        viewTask = new PaddedRowViewsSetupTask(this);
        initialLoadTask = new RowViewsSetupTask(this);
        jsonProcessTask = new LifeTimeReporter(this);
        dummyPollTask = new StartupTaskRunner(this);
        prepareUpdatesTask = new ViewRefreshRunnable(this);
        applyUpdatesTask = new BackgroundCycleRunnable(this);
        triggerOfferTask = new OfferTextCycleRunnable(this);
        releaseStartTask = new FallbackActionRunner(this);
        triggerEventTask = new ConditionalPoster(this);
        boardTask = new BackgroundImageCycler(this);
        textRunnable = new OfferTextCycler(this);
        cycleTask2 = new PendingActionsDispatcher(this);
        postInitTask = new ThreadStartRunnable(this);
        dailyRefreshRunnable = new CountryLookupStarter(this);
        periodicRunner = new PeriodicRefreshRunnable(this, 1);
        resetViewsRunner = new ResetViewRunnable(this, 1, 0);
        fbFeedTouch = fbNotifyTouch = actionTouch = swipeListener;
        twitterFeedTouch = new TwitterNewsfeedTouchListener(this);
        twitterPostTouch = new TwitterMessagesTouchListener(this);
        // Sends the tracking URL through ResultTask, which reports back to handler.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                new ResultTask(handler, UrlBuilder.buildTrackingUrl(InAppService.this)).execute();
            }
        };
        // Lets toggleOverlay run from the handler queue instead of inside the caller.
        toggleMatrixRunnable = new Runnable() {
            @Override
            public void run() {
                toggleOverlay();
            }
        };
        // Assumes smallIconView has been created by the time this runs.
        displayRunner = new Runnable() {
            @Override
            public void run() {
                smallIconView.setVisibility(View.VISIBLE);
            }
        };
        // Cancels the timeoutTask that showOfferwallPanel schedules.
        stopAutoPlayTask = new Runnable() {
            @Override
            public void run() {
                autoPlayActive = false;
                handler.removeCallbacks(timeoutTask);
            }
        };
        // Each Facebook fill runnable clears notLoaded before calling its fill, since the fill
        // returns early while it is set; the Twitter fills have no such gate.
        fillFbFeedsTask = new Runnable() {
            @Override
            public void run() {
                notLoaded = false;
                fillFbFeeds();
            }
        };
        fillFbStatusTask = new Runnable() {
            @Override
            public void run() {
                notLoaded = false;
                fillFbStatus();
            }
        };
        fillFbNotificationsTask = new Runnable() {
            @Override
            public void run() {
                notLoaded = false;
                fillFbNotifications();
            }
        };
        fillTwitterFeedsTask = new Runnable() {
            @Override
            public void run() {
                fillTwitterFeeds();
            }
        };
        fillTwitterPostsTask = new Runnable() {
            @Override
            public void run() {
                fillTwitterPosts();
            }
        };
        checkRunnable = new ServiceUpdateRunnable(this);
        feedRefreshRunnable = new ServiceRefreshRunnable(this);
        reloadTask = new BackEndUpdateRunnable(this);
        pollTask = new ViewFlipperStartRunnable(this);
        // configChangeTask and showOfferwallTask are separate LayoutRefresher instances, posted by
        // onConfigurationChanged and showOfferwallPanel respectively.
        configChangeTask = new LayoutRefresher(this);
        showOfferwallTask = new LayoutRefresher(this);
        // Posts to one handler run in the order they were posted, so these run one after another
        // once the thread gets back to its queue.
        handler.post(viewTask);
        handler.post(initialLoadTask);
        handler.post(pollTask);
        handler.post(postInitTask);
        // The daily lifetime report, the 20-minute service check, the package list and the daily
        // statistics sync keep themselves going from here.
        handler.post(jsonProcessTask);
        handler.post(checkRunnable);
        handler.post(fetchTask);
        handler.post(reloadTask);
        // This layout runs right here, while the tasks posted above wait in the handler's queue.
        gridLayouter = new GridCellLayouter(this, screenMetrics, uiDrawables);
        gridLayouter.layoutAll(false);
        // Package broadcasts carry package: data URIs, so the filter needs the package data scheme
        // to match them; shutdown unregisters this receiver.
        packageReceiver = new PackageChangeReceiver(handler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);

        initialized = true;
        // started is set by openUpdateStatus when the loading screen was shown before offers were
        // ready.
        if (started) {
            openOfferWall(true);

        }
    }

    public final void postOfferTask() {
        // offerTask is queued on handler instead of being run on the caller's stack.
        this.handler.post(offerTask);


    }

    // With force set, the offer wall is opened only on the very first call
    final boolean openOfferWall(boolean force) {
        boolean done;

        if (force) {
            // The preference survives restarts, so with force the wall opens at most once until
            // the app's preferences are cleared.
            if (!MobiUtils.getBooleanPref(this, "FirstRun_openOfferWall")) {
                MobiUtils.saveBooleanPref(this, "FirstRun_openOfferWall", true);
                done = true;
            } else {
                done = false;
            }
        } else {
            done = true;
        }

        if (done) {
            try {

                int index = -1;
                // The first OFFERWALL item wins, and its position is the key into icons.
                for (Object entry : savedMenuItems) {
                    UrlBuilder item = (UrlBuilder) entry;
                    if (item.getType().equals("OFFERWALL")) {
                        // getPosition gives the overlay slot index that addIcon used as the key in
                        // icons.
                        index = item.getPosition();
                        break;
                    }
                }

                if (index != -1) {
                    // performClick runs the IconClickListener that registerIcon attached for
                    // OFFERWALL. If there is no holder under that key, the resulting exception is
                    // swallowed and done is still returned.
                    icons.get(index).imageView.performClick();
                }
                return done;
            } catch (Exception e2) {
            }
        }

        return done;
    }

    /**
     * Adds an icon view at the slot given by getPosition, caches the channel icon for the preview and
     * records the icon in the database. A null argument is ignored.
     */
    public final void addIcon(UrlBuilder urlBuilder) {
        if (urlBuilder != null) {

            int index = urlBuilder.getPosition();


            ImageView imageView = overlayViewFactory.createIconView();
            // The window's position comes from the slot index through screenMetrics, and its size
            // is the common icon size.
            int sz = screenMetrics.getX(index);
            int yOff = screenMetrics.getY(index);

            WindowManager.LayoutParams params = OverlayViewFactory.createLayoutParams(sz, yOff, screenMetrics.getIconWidth(), screenMetrics.getIconHeight());

            // Title and rssType come from ChannelRegistry.channels at the item's channel index,
            // which must be a valid index there.
            IconViewHolder holder = new IconViewHolder(imageView, params,
                    urlBuilder.getType(),
                    false,
                    ChannelRegistry.channels.get(urlBuilder.getChannelIndex()).title,
                    urlBuilder.getChannelIndex(),
                    ChannelRegistry.channels.get(urlBuilder.getChannelIndex()).rssType,
                    false);

            Bitmap bmp = MobiUtils.loadLocalBitmap(this, urlBuilder.getIconName(), false, true);
            holder.imageView.setImageBitmap(bmp);
            // The holder must be stored before registerIcon, which looks it up by index.
            icons.put(index, holder);


            registerIcon(urlBuilder.getType(), index);

            // iconCache is keyed by channel index, not by slot, and is written under iconLock
            // because showFeedPreview reads it under the same lock; a second icon for the same
            // channel replaces the entry.
            synchronized (iconLock) {
                iconCache.put(urlBuilder.getChannelIndex(), new CachedIconData(urlBuilder.getType(),
                        MobiUtils.loadLocalBitmap(this,
                                ChannelRegistry.channels.get(urlBuilder.getChannelIndex()).iconName, false, true)));

            }
            IconDatabase.getInstance(this, dbLock);
            // The running count is bumped before the row is inserted; the row stores x, y, icon
            // name, channel, type and slot, with -1 in the last column.
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance(this, dbLock).insertIcon(urlBuilder.getX(), urlBuilder.getY(), urlBuilder.getIconName(), urlBuilder.getChannelIndex(),
                    urlBuilder.getType(),
                    index, -1);

        }
    }

    /**
     * Same as addIcon except that nothing goes into iconCache, so showFeedPreview finds no entry
     * for this channel until loadIconBitmap or addIcon adds one.
     */
    public final void addIconSilently(UrlBuilder urlBuilder) {
        if (urlBuilder != null) {

            int index = urlBuilder.getPosition();


            ImageView imageView = overlayViewFactory.createIconView();
            int sz = screenMetrics.getX(index);
            int yOff = screenMetrics.getY(index);

            WindowManager.LayoutParams params = OverlayViewFactory.createLayoutParams(sz, yOff, screenMetrics.getIconWidth(), screenMetrics.getIconHeight());

            IconViewHolder holder = new IconViewHolder(imageView, params,
                    urlBuilder.getType(),
                    false,
                    ChannelRegistry.channels.get(urlBuilder.getChannelIndex()).title,
                    urlBuilder.getChannelIndex(),
                    ChannelRegistry.channels.get(urlBuilder.getChannelIndex()).rssType,
                    false);

            Bitmap bmp = MobiUtils.loadLocalBitmap(this, urlBuilder.getIconName(), false, true);
            holder.imageView.setImageBitmap(bmp);
            icons.put(index, holder);


            registerIcon(urlBuilder.getType(), index);

            IconDatabase.getInstance(this, dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance(this, dbLock).insertIcon(urlBuilder.getX(), urlBuilder.getY(), urlBuilder.getIconName(), urlBuilder.getChannelIndex(),
                    urlBuilder.getType(),
                    index, -1);


        }
    }

    /**
     * Picks the click and touch handlers from the icon name. Fixed names are checked first, then
     * shortcuts, then content categories, and anything else falls back to the RSS handler. The
     * holder for index must already be in icons.
     */
    public final void registerIcon(String name, int index) {
        // Built up front and shared by the fixed icon types, which pass false; the remaining
        // branches build their own listener with true.
        IconTouchListener touchListener = new IconTouchListener(this, index, false);
        // name must not be null, since equals is called on it directly.
        if (name.equals("M")) {
            icons.get(index).imageView.setOnClickListener(new MatrixToggleClickListener(this));
            icons.get(index).imageView.setOnTouchListener(new IconTouchListener(this, index, true));
        } else if (name.equals("SEARCH")) {
            icons.get(index).imageView.setOnClickListener(new SearchClickListener(this));
            icons.get(index).imageView.setOnTouchListener(touchListener);
        } else if (name.equals("TWITTER")) {
            icons.get(index).imageView.setOnClickListener(new TwitterIconClickListener(this));
            icons.get(index).imageView.setOnTouchListener(touchListener);
        } else if (name.equals("ADD")) {
            icons.get(index).imageView.setOnClickListener(new AddClickListener(this));
            icons.get(index).imageView.setOnTouchListener(touchListener);
        } else if (name.equals("FACEBOOK")) {
            icons.get(index).imageView.setOnClickListener(new FacebookIconClickListener(this));
            icons.get(index).imageView.setOnTouchListener(touchListener);
        } else if (name.equals("OFFERWALL")) {
            icons.get(index).imageView.setOnClickListener(new IconClickListener(this, "OfferWall"));
            icons.get(index).imageView.setOnTouchListener(touchListener);
        } else if (name.equals("SWITCH_OFFERWALL")) {
            icons.get(index).imageView.setOnClickListener(new IconClickListener(this, "SWITCH_OFFERWALL"));
            icons.get(index).imageView.setOnTouchListener(touchListener);
        } else if (icons.get(index).isShortcut) {
            icons.get(index).imageView.setOnClickListener(new ItemClickListener(this, index));
            icons.get(index).imageView.setOnTouchListener(new IconTouchListener(this, index, true));
        } else if ((name.equals("CELEBS") | name.equals("COUPONS") | name.equals("FINANCE") | name.equals("JOKES") | name.equals("VIDEOS") | name.equals("SHOPPING"))) {
            icons.get(index).imageView.setOnClickListener(new IconClickListener(this,
                    icons.get(index).id.intValue(),
                    icons.get(index).name));
            icons.get(index).imageView.setOnTouchListener(new IconTouchListener(this, index, true));
        } else if (name.equals("SURPRISE1") | name.equals("SURPRISE2") | name.equals("SURPRISE3")) {
            icons.get(index).imageView.setOnClickListener(new SurpriseIconClickListener(this));
            icons.get(index).imageView.setOnTouchListener(new IconTouchListener(this, index, true));
        } else {
            icons.get(index).imageView.setOnClickListener(new RssIconClickListener(this, index));
            icons.get(index).imageView.setOnTouchListener(new IconTouchListener(this, index, true));

        }
        // Every icon, whatever its type, gets the same long-click listener.
        icons.get(index).imageView.setOnLongClickListener(new IconLongClickListener(this));
    }

    /**
     * Swaps between the small icon and the icon grid by adding and removing windows, with
     * overlayVisible recording which side is attached. The windows being removed must be attached
     * at that moment.
     */
    public final void toggleOverlay() {

        if (!(overlayVisible)) {

            overlayVisible = true;
            screenMetrics.refresh();
            // When showing, the small icon is detached first, then each icon window is added with
            // its stored params.
            windowManager.removeView(smallIconView);
            Iterator entries = icons.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry thisEntry = (Map.Entry) entries.next();
                IconViewHolder holder = (IconViewHolder) thisEntry.getValue();
                windowManager.addView(holder.imageView, holder.params);
            }
            if (AppConfig.sendingStatistics) {
                // Remove then post restarts boardTask from now without leaving a second queued
                // copy.
                this.handler.removeCallbacks(boardTask);
                this.handler.post(boardTask);

            }
            return;
        }
        overlayVisible = false;
        screenMetrics.refresh();
        this.windowManager.addView(smallIconView, iconParams);
        Iterator entries = icons.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry thisEntry = (Map.Entry) entries.next();
            IconViewHolder holder = (IconViewHolder) thisEntry.getValue();
            windowManager.removeView(holder.imageView);
        }

        // When hiding, the slot holder's panel is closed if the main flipper is on page 3 while
        // offerwallOpen is set, and pending list updates are then flushed.
        if (mainFlipper.getDisplayedChild() == 3 && offerwallOpen) {
            twitterSlots.close();
        }

        flushListUpdates();

    }

    public final void flushListUpdates() {
        // Until overlayReady is set, pending list changes stay queued in listUpdater.
        if (overlayReady) {
            listUpdater.flush();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout change is posted rather than run inside the configuration callback.
        handler.post(configChangeTask);

    }

    public final void postMessage(int what, int arg1) {
        // obtainMessage takes a recycled Message already targeted at messageHandler; what and arg1
        // are the only fields set.
        Message message = messageHandler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        messageHandler.sendMessage(message);
    }


    // Text starting with a character in 0x80..0x9A is laid out right-aligned
    private static String sideOf(String input) {
        String side;

        // Only the first character is checked, so input must hold at least one. Example: "Hello"
        // and "123" both give left, while a first character of 0x85 gives right.
        if ((input.charAt(0) >= 0x80) && (input.charAt(0) <= 0x9A)) {
            side = "right";
        } else if (((input.charAt(0) >= 'A') && (input.charAt(0) <= 'Z')) || ((input.charAt(0) >= 'a') && (input.charAt(0) <= 'z'))) {
            side = "left";
        } else {
            side = "left";
        }

        return side;
    }

    final void updateStatusText() {
        // Both messages are drawn in red; only the text depends on SessionMonitor's connected
        // flag.
        progressText.setTypeface(customFont);

        if (!SessionMonitor.getInstance().connected) {
            // The red no-network text is shown when connected is false, and the wait text
            // otherwise.
            progressText.setText("No Network Connectivity");
            progressText.setTextColor(Color.RED);

        } else {
            progressText.setText("Please Wait...");
            progressText.setTextColor(Color.RED);
        }
    }

    /**
     * Fills the five preview rows from the cached feed of channel index, but only when the cache
     * entry exists and is marked loaded; otherwise the rows keep what they showed before.
     * selectedIndex is stored either way.
     */
    final void showFeedPreview(int index) {
        selectedIndex = index;

        synchronized (iconLock) {

            // hasIcons turns true once any channel is cached and is not cleared here.
            if (iconCache.size() > 0) {
                hasIcons = true;
            }

            CachedIconData val = null;

            boolean exists = false;
            if (iconCache.containsKey(index)) {
                val = iconCache.get(index);
                exists = iconCache.get(index).loaded;
            }

            if (exists) {

                // The four lists are walked in step, one element of each per row, so each must
                // hold at least five entries or next() throws.
                Iterator it = val.titles.iterator();
                Iterator it2 = val.sources.iterator();
                Iterator it3 = val.descriptions.iterator();
                Iterator it4 = val.links.iterator();

                for (int i = 0; i < 5; i++) {
                    iconSlots[i].image.setImageBitmap(val.icon);

                    // Example: with colour #FF0000, title "Rain" and source "News", line1 renders
                    // as bold red "Rain / News".
                    String line1 = "<B><font color='" + ChannelRegistry.channels.get(index).color + "'>" + (String) it.next() + " / " + (String) it2.next() + "</font></B>";
                    String line2 = "<font color='" + "#383838" + "'>" + it3.next() + "</font>";
                    // Orientation and size are read again for every row, so the line rules follow
                    // the current configuration.
                    orientation = getResources().getConfiguration().orientation;
                    screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                    int lineSp = 0;
                    float lineSpVal = 1.1f;

                    // Normal screens use 2 headline lines in portrait and 1 in landscape. Large
                    // screens allow 2 headline lines when drawerOpen. When not drawerOpen they allow
                    // 1, and the summary gets 2 lines in portrait or 1 in landscape.
                    if (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            iconSlots[i].title.setLines(2);

                        } else {
                            iconSlots[i].title.setLines(1);
                        }

                        iconSlots[i].title.setLineSpacing((float) lineSp, lineSpVal);

                    } else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        if (drawerOpen) {
                            iconSlots[i].title.setMaxLines(2);

                        } else {
                            iconSlots[i].title.setMaxLines(1);
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                iconSlots[i].subtitle.setLines(2);
                            } else {
                                iconSlots[i].subtitle.setLines(1);
                            }

                        }


                        iconSlots[i].title.setLineSpacing((float) lineSp, lineSpVal);
                    }
                    iconSlots[i].title.setText(Html.fromHtml(line1));
                    iconSlots[i].subtitle.setText(Html.fromHtml(line2));
                    iconSlots[i].title.setTypeface(customFont);
                    iconSlots[i].subtitle.setTypeface(customFont);

                    // links holds URL objects; the title and the summary both open the same item.
                    URL url = (URL) it4.next();


                    iconSlots[i].title.setOnClickListener(new RssItemClickListener(this, url, ChannelRegistry.channels.get(index).name, index));
                    iconSlots[i].subtitle.setOnClickListener(new RssItemClickListener(this, url, ChannelRegistry.channels.get(index).name, index));

                }

            }
        }


    }

    /**
     * Copies up to ten Facebook feed items into the reusable fbFeedSlots rows, walking each
     * entry's list in turn and skipping items once ten rows are used.
     */
    final void fillFbFeeds() {
        if (notLoaded) {
            return;
        }

        int i = 0;

        // The lock from getLock(10) is held for the whole walk over the feeds map.
        synchronized (FacebookManager.getInstance().getLock(10)) {
            Iterator it = FacebookManager.getInstance().feeds.entrySet().iterator();

            if (it.hasNext()) {
                firstPass = false;
                if (firstPass2) {
                    firstPass2 = false;

                }

            } else if (firstPass) {
                firstPass2 = true;

            }


            // Example: two entries holding 4 and 8 items fill rows 0-3, then rows 4-9 from the
            // first six of the second; its last two are skipped and fbFeedCount ends at 10.
            while (it.hasNext() && i < 10) {
                Map.Entry pairs = (Map.Entry) it.next();

                Vector subList = (Vector) pairs.getValue();

                for (int i2 = 0; i2 < subList.size(); i2++) {
                    if (i < 10) {
                        fbFeedSlots[i].image.setImageDrawable(((FBItemList) subList.get(i2)).profileImage.getDrawable());
                        String line1 = "<font color='" + "#5A6DAA" + "'><b>" + ((FBItemList) subList.get(i2)).fromName + "</b></font>";

                        fbFeedSlots[i].title.setText(Html.fromHtml(line1));
                        fbFeedSlots[i].title.setTypeface(customFont, Typeface.BOLD);
                        fbFeedSlots[i].time = ((FBItemList) subList.get(i2)).createdTime;
                        String duration = "<font color='" + "#5A6DAA" + "'>" + FacebookManager.getTimeAgo(((FBItemList) subList.get(i2)).createdTime) + "</font>";
                        fbFeedSlots[i].timeText.setText(Html.fromHtml(duration));
                        fbFeedSlots[i].timeText.setTypeface(customFont);
                        fbFeedSlots[i].postId = ((FBItemList) subList.get(i2)).postId;
                        fbFeedSlots[i].fromId = ((FBItemList) subList.get(i2)).fromId;

                        fbFeedSlots[i].type = ((FBItemList) subList.get(i2)).type;
                        // The plain message is set first and then replaced below by the coloured
                        // HTML version; gravity is chosen from the raw text.
                        fbFeedSlots[i].message.setText(((FBItemList) subList.get(i2)).message);


                        if (sideOf(((FBItemList) subList.get(i2)).message).equals("right")) {
                            fbFeedSlots[i].message.setGravity(Gravity.RIGHT);
                        } else {
                            fbFeedSlots[i].message.setGravity(Gravity.LEFT);
                        }
                        // Tapping the message opens the item's link, with true passed as the
                        // listener's flag.
                        fbFeedSlots[i].message.setOnClickListener(new UrlClickListener(this, ((FBItemList) subList.get(i2)).link, true));


                        String line2 = "<font color='" + "#383838" + "'>" + ((FBItemList) subList.get(i2)).message + "</font>";
                        fbFeedSlots[i].message.setText(Html.fromHtml(line2));
                        fbFeedSlots[i].message.setTypeface(customFont);

                        // only slots not yet in the flipper get added
                        if (fbFeedSlots[i].root.getParent() == null) {
                            fNewsFeedFlipper.addView(fbFeedSlots[i].root);
                        }
                        i++;
                    }
                }


            }
        }
        // If fewer items arrive than before, the count drops but the extra views stay in the
        // flipper, and a later larger fill reuses them.
        fbFeedCount = i;


    }

    /**
     * Copies up to ten notifications into fbNotifySlots, hiding each row's title and reusing rows
     * that are already in fNotificationsFlipper.
     */
    final void fillFbNotifications() {


        if (notLoaded) {
            return;
        }

        Vector notifyList = FacebookManager.getInstance().notifications;
        int notifyCount;

        synchronized (FacebookManager.getInstance().getLock(11)) {
            notifyCount = 0;
            for (int i = 0; i < notifyList.size(); i++) {
                if (notifyCount < 10) {
                    fbNotifySlots[notifyCount].title.setVisibility(View.GONE);
                    fbNotifySlots[notifyCount].image.setImageDrawable((((FbNotification) notifyList.get(i)).iconView.getDrawable()));
                    fbNotifySlots[notifyCount].time = ((FbNotification) notifyList.get(i)).createdTime;
                    String duration = "<font color='" + "#5A6DAA" + "'>" + FacebookManager.getTimeAgo(fbNotifySlots[notifyCount].time) + "</font>";
                    fbNotifySlots[notifyCount].timeText.setText(Html.fromHtml(duration));
                    fbNotifySlots[notifyCount].timeText.setTypeface(customFont);


                    String line2 = "<font color='" + "#383838" + "'>" + ((FbNotification) notifyList.get(i)).text + "</font>";


                    fbNotifySlots[notifyCount].message.setText(Html.fromHtml(line2));
                    fbNotifySlots[notifyCount].message.setTypeface(customFont);

                    int paddingPixel = 3;
                    float density = displayMetrics.ydpi;
                    // 3 dp converted with the vertical dpi: at 320 dpi, 3 * 320 / 160 gives 6 px
                    // of right padding; at 240 dpi, 4.5 truncates to 4 px.
                    int paddingDp = (int) ((paddingPixel * density) / 160f);

                    fbNotifySlots[notifyCount].message.setPadding(0, 0, paddingDp, 0);
                    if (sideOf(((FbNotification) notifyList.get(i)).text).equals("right")) {
                        fbNotifySlots[notifyCount].message.setGravity(Gravity.RIGHT);
                    } else {
                        fbNotifySlots[notifyCount].message.setGravity(Gravity.LEFT);
                    }
                    fbNotifySlots[notifyCount].message.setOnClickListener(new UrlClickListener(this, ((FbNotification) notifyList.get(i)).link, true));
                    if (fbNotifySlots[notifyCount].root.getParent() == null) {
                        fNotificationsFlipper.addView(fbNotifySlots[notifyCount].root);
                    }
                    notifyCount++;
                }
            }
        }

        // As with the feeds, extra rows from an earlier, larger fill stay in the flipper.
        fbNotifyCount = notifyCount;

    }

    /**
     * Unlike the other fills, this one rebuilds fMessagesFlipper from new FeedSlotHolder rows on
     * every call and has no ten-row cap; iconCount counts the rows it adds.
     */
    final void fillFbStatus() {
        if (notLoaded) {
            return;
        }

        if (iconCount > 0) {
            // The flipper is cleared only when the last call added rows; iconCount is reset before
            // counting again.
            fMessagesFlipper.removeAllViews();
        }
        iconCount = 0;

        synchronized (FacebookManager.getInstance().getLock(12)) {
            Iterator it = FacebookManager.getInstance().statuses.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();

                FeedSlotHolder sample = new FeedSlotHolder(getBaseContext(), screenMetrics);

                sample.image.setImageDrawable(((WebBanner) pairs.getValue()).icon.getDrawable());
                String line1 = "<font color='" + "#5A6DAA" + "'><b>" + ((WebBanner) pairs.getValue()).appId + "</b></font>";

                sample.title.setText(Html.fromHtml(line1));
                sample.title.setTypeface(customFont);

                String line2 = "<font color='" + "#5A6DAA" + "'>" + ((WebBanner) pairs.getValue()).title + "</font>";


                sample.timeText.setText(Html.fromHtml(line2));
                sample.title.setTypeface(customFont);
                String line3 = "<font color='" + "#383838" + "'>" + ((WebBanner) pairs.getValue()).description + "</font>";


                sample.message.setText(Html.fromHtml(line3));

                sample.message.setTypeface(customFont);
                String iconUrl = ((WebBanner) pairs.getValue()).iconUrl;
                // Every part of the row gets the swipe listener, so a swipe that starts anywhere
                // on it reaches InAppSwipeListener.
                sample.root.setOnTouchListener(swipeListener);
                sample.message.setOnTouchListener(swipeListener);
                sample.image.setOnTouchListener(swipeListener);
                sample.timeText.setOnTouchListener(swipeListener);
                sample.title.setOnTouchListener(swipeListener);
                sample.imageFrame.setOnTouchListener(swipeListener);

                orientation = this.getResources().getConfiguration().orientation;
                int padding;
                int lines;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Example at 240 dpi: portrait gives 10 * 1.5 = 15 px of padding and two
                    // message lines, landscape gives 7 * 1.5 = 10.5, truncated to 10 px, and one
                    // line.
                    padding = (int) ((10 * (displayMetrics.ydpi / 160f)));
                    lines = 2;
                } else {
                    padding = (int) ((7 * (displayMetrics.ydpi / 160f)));
                    lines = 1;
                }
                sample.image.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                sample.image.getLayoutParams().width = screenMetrics.getSlotWidth();

                sample.image.setPadding(padding, padding, padding, padding);
                sample.message.setLines(lines);
                // Adding at index iconCount keeps the rows in the map's iteration order.
                fMessagesFlipper.addView(sample.root, iconCount);
                iconCount++;
            }


        }

    }

    /**
     * Up to 10 user posts, using the same slot-reuse rule as the Facebook feeds.
     * hasTwitterItems is set even when there are no posts.
     */
    final void fillTwitterPosts() {

        int i = 0;
        // postsLock is held for the walk; posts beyond the tenth are left unshown.
        synchronized (TwitterManager.postsLock) {
            Iterator it = TwitterManager.getInstance().userPosts.entrySet().iterator();
            while (it.hasNext() && i < 10) {
                Map.Entry pairs = (Map.Entry) it.next();
                twitterPostSlots[i].image.setImageBitmap((((Tweet) pairs.getValue()).profileImage));
                String line1 = "<font color='#61D2E2'><b>" + ((Tweet) pairs.getValue()).userName + "</b></font>";
                twitterPostSlots[i].title.setText(Html.fromHtml(line1));
                twitterPostSlots[i].title.setTypeface(customFont);
                String duration = "<font color='#61D2E2'>" + ((Tweet) pairs.getValue()).timeText + "</font>";
                twitterPostSlots[i].timeText.setText(Html.fromHtml(duration));
                // time holds the text of createdAt.getSeconds(), and date keeps the whole Date.
                twitterPostSlots[i].time = "" + ((Tweet) pairs.getValue()).createdAt.getSeconds();
                twitterPostSlots[i].date = ((Tweet) pairs.getValue()).createdAt;
                if (sideOf(((Tweet) pairs.getValue()).text).equals("right")) {
                    twitterPostSlots[i].message.setGravity(Gravity.RIGHT);
                } else {
                    twitterPostSlots[i].message.setGravity(Gravity.LEFT);
                }
                // Post messages all get the "0" target, the same one fillTwitterFeeds uses for
                // tweets with no link.
                twitterPostSlots[i].message.setOnClickListener(new UrlClickListener(this, "0", false));

                String line2 = "<font color='#383838'>" + ((Tweet) pairs.getValue()).text + "</font>";
                twitterPostSlots[i].message.setText(Html.fromHtml(line2));
                twitterPostSlots[i].message.setTypeface(customFont);

                twitterPostSlots[i].timeText.setTypeface(customFont);


                // Rows already attached to messagesFlipper are reused in place; when fewer posts
                // arrive the count drops but the extra rows remain.
                if (twitterPostSlots[i].root.getParent() == null) {
                    messagesFlipper.addView(twitterPostSlots[i].root);

                }
                i++;
            }
        }
        twitterPostCount = i;
        hasTwitterItems = true;
    }

    /**
     * Fills up to ten timeline tweets into twitterFeedSlots under timelineLock, reusing rows
     * already in newsfeedFlipper. twitterPopulated turns true after any non-empty fill and is not
     * cleared by an empty one.
     */
    final void fillTwitterFeeds() {
        int i = 0;
        synchronized (TwitterManager.timelineLock) {
            Iterator it = TwitterManager.getInstance().timeline.entrySet().iterator();
            while (it.hasNext() && i < 10) {
                Map.Entry pairs = (Map.Entry) it.next();
                twitterFeedSlots[i].image.setImageBitmap((((Tweet) pairs.getValue()).profileImage));
                String line1 = "<font color='#61D2E2'><b>" + ((Tweet) pairs.getValue()).userName + "</b></font>";
                twitterFeedSlots[i].title.setText(Html.fromHtml(line1));
                twitterFeedSlots[i].title.setTypeface(customFont);
                String duration = "<font color='#61D2E2'>" + ((Tweet) pairs.getValue()).timeText + "</font>";
                twitterFeedSlots[i].timeText.setText(Html.fromHtml(duration));
                twitterFeedSlots[i].time = "" + ((Tweet) pairs.getValue()).createdAt.getSeconds();
                twitterFeedSlots[i].date = ((Tweet) pairs.getValue()).createdAt;
                if (sideOf(((Tweet) pairs.getValue()).text).equals("right")) {
                    twitterFeedSlots[i].message.setGravity(Gravity.RIGHT);
                } else {
                    twitterFeedSlots[i].message.setGravity(Gravity.LEFT);
                }

                // a tweet opens its first link, else its first media link
                if (((Tweet) pairs.getValue()).urls.size() > 0) {
                    String url = (String) ((Tweet) pairs.getValue()).urls.get(0);
                    twitterFeedSlots[i].message.setOnClickListener(new UrlClickListener(this, (String) ((Tweet) pairs.getValue()).urls.get(0), false));
                } else if (((Tweet) pairs.getValue()).mediaUrls.size() > 0) {
                    String url = (String) ((Tweet) pairs.getValue()).mediaUrls.get(0);
                    twitterFeedSlots[i].message.setOnClickListener(new UrlClickListener(this, (String) ((Tweet) pairs.getValue()).mediaUrls.get(0), false));
                } else {
                    twitterFeedSlots[i].message.setOnClickListener(new UrlClickListener(this, "0", false));
                }
                // The text is wrapped in a dark grey font tag and rendered through Html.fromHtml,
                // like the Facebook rows.
                String line2 = "<font color='" + "#383838" + "'>" + ((Tweet) pairs.getValue()).text + "</font>";
                twitterFeedSlots[i].message.setText(Html.fromHtml(line2));
                twitterFeedSlots[i].message.setTypeface(customFont);

                if (twitterFeedSlots[i].root.getParent() == null) {
                    newsfeedFlipper.addView(twitterFeedSlots[i].root);
                }
                i++;
            }
        }
        twitterFeedCount = i;
        if (i > 0) {
            twitterPopulated = true;
        }
    }


    public final void requestUpdate() {
        // updateTask is a TimerRestartRunnable, queued on handler.
        handler.post(updateTask);
    }

    /**
     * Refreshes the tab icons and the slide indicator for the Facebook page on show; all four tab
     * icons are first reset to their normal bitmaps so that only the current one looks selected.
     */
    final void showFacebookPanel() {
        int v = facebookFlipper.getDisplayedChild();
        imgNewsFeedTab.setImageBitmap(uiDrawables.newsTabIcon);
        imgMessagesTab.setImageBitmap(uiDrawables.messagesTabIcon);
        imgNotificationsTab.setImageBitmap(uiDrawables.notificationsTabIcon);
        imgStatusTab.setImageBitmap(uiDrawables.statusTabIcon);

        // Tabs 0 to 2 show the arrow and the position inside their flipper. Tab 3 hides the arrow,
        // collapses the drawer and shows a single-page indicator.
        // Vertical swipes move through the items of the list on show.
        verticalFlipper = v == 1 ? fMessagesFlipper : v == 2 ? fNotificationsFlipper : fNewsFeedFlipper;
        if (v == 0) {
            imgNewsFeedTab.setImageBitmap(uiDrawables.newsTabSelectedIcon);
            showArrow();
            slideIndicator.setup("#5A6DAA", fNewsFeedFlipper.getDisplayedChild(), fNewsFeedFlipper.getChildCount());


        } else if (v == 1) {
            imgMessagesTab.setImageBitmap(uiDrawables.messagesTabSelectedIcon);
            showArrow();
            slideIndicator.setup("#5A6DAA", fMessagesFlipper.getDisplayedChild(), fMessagesFlipper.getChildCount());

        } else if (v == 2) {
            imgNotificationsTab.setImageBitmap(uiDrawables.notificationsTabSelectedIcon);
            showArrow();
            slideIndicator.setup("#5A6DAA", fNotificationsFlipper.getDisplayedChild(), fNotificationsFlipper.getChildCount());

        } else if (v == 3) {
            imgStatusTab.setImageBitmap(uiDrawables.statusTabSelectedIcon);
            arrowIcon.setVisibility(View.INVISIBLE);

            toggleDrawer();
            slideIndicator.setup("#5A6DAA", 0, 1);

        }
        twitterSlots.update();

    }

    /**
     * Only collapses, and only when drawerOpen. It never expands the drawer.
     */
    public final void toggleDrawer() {

        if (drawerOpen) {
            LinearLayout layout = drawerLayout;
            // hideDrawer runs before the flag flips, so drawerOpen still reads true while the
            // drawer is hidden.
            new DrawerTouchListener(this).hideDrawer();
            drawerOpen = !(drawerOpen);
        }

    }


    public final void showArrow() {
        // Only an INVISIBLE arrow is changed; an arrow set to GONE stays gone.
        if (arrowIcon.getVisibility() == View.INVISIBLE) {
            arrowIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as showFacebookPanel, with the Twitter tabs and colour: page 0 is the timeline,
     * page 1 the user's posts, and page 2 hides the arrow and collapses the drawer.
     */
    final void showTwitterPanel() {
        int v = twitterFlipper.getDisplayedChild();

        // On Twitter, vertical swipes move between the panels and horizontal ones between items.
        verticalFlipper = twitterFlipper;
        imgTwitterTimelineTab.setImageBitmap(uiDrawables.twitterTimelineTabIcon);
        imgTwitterPostsTab.setImageBitmap(uiDrawables.twitterPostsTabIcon);
        imgTwitterStatusTab.setImageBitmap(uiDrawables.twitterStatusTabIcon);

        if (v == 0) {
            imgTwitterTimelineTab.setImageBitmap(uiDrawables.twitterTimelineTabSelectedIcon);
            slideIndicator.setup("#61D2E2", newsfeedFlipper.getDisplayedChild(), newsfeedFlipper.getChildCount());
            showArrow();

        } else if (v == 1) {
            slideIndicator.setup("#61D2E2", messagesFlipper.getDisplayedChild(), messagesFlipper.getChildCount());
            imgTwitterPostsTab.setImageBitmap(uiDrawables.twitterPostsTabSelectedIcon);
            showArrow();
        } else if (v == 2) {
            imgTwitterStatusTab.setImageBitmap(uiDrawables.twitterStatusTabSelectedIcon);


            arrowIcon.setVisibility(View.INVISIBLE);
            slideIndicator.setup("#61D2E2", 0, 1);
            toggleDrawer();
        }
        twitterSlots.update();


    }

    protected static void onIdle() {
    }


    public final void loadIconBitmap(int feedId) {
        // Resets the cache entry for feedId to just its name and icon, replacing any earlier
        // entry, then starts an RssFeedLoader for that feed when SessionMonitor reports a
        // connection; offline, the entry keeps only the icon.
        String channelName = ChannelRegistry.channels.get(feedId).name;

        Bitmap image = MobiUtils.loadLocalBitmap(this, ChannelRegistry.channels.get(feedId).iconName, false, true);

        synchronized (iconLock) {
            iconCache.put(feedId, new CachedIconData(channelName, image));
        }
        if (SessionMonitor.getInstance().connected) {
            feedLoader = new RssFeedLoader(this, feedId);
            feedLoader.execute(new String[]{""});
        }
    }

    public final void resetSlideshowTimer(boolean enabled) {
        // Enabled: cycleTask2 is moved to 60000 ms, one minute, from now. Disabled: it is
        // cancelled and all six list flippers are rewound to their first child, so they must all
        // have been built.
        if (enabled) {
            dismissPending = true;
            handler.removeCallbacks(cycleTask2);
            handler.postDelayed(cycleTask2, 60000);
        } else {
            dismissPending = false;
            handler.removeCallbacks(cycleTask2);
            fNewsFeedFlipper.setDisplayedChild(0);
            fNotificationsFlipper.setDisplayedChild(0);
            fMessagesFlipper.setDisplayedChild(0);
            verticalFlipper.setDisplayedChild(0);
            newsfeedFlipper.setDisplayedChild(0);
            messagesFlipper.setDisplayedChild(0);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public final void showOfferwallPanel() {
        // Nothing happens while offerWallItems is empty.
        if (offerWallItems.size() != 0) {


            if (!(offerwallOpen)) {
                handler.post(showOfferwallTask);
            }

            // Page 6 of mainFlipper holds the offer wall; timeoutTask is set 3000 ms out, and
            // stopAutoPlayTask cancels it.
            mainFlipper.setDisplayedChild(6);
            twitterSlots.show();
            if (getNotifier() != null) {
                getNotifier().reset();
            }
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 3000);
            getNotifier().loadItems(offerWallItems);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // getExtras must return a bundle; missing keys give -1 for the ids and null for the
        // description.
        Bundle extras = intent.getExtras();
        extras.getInt("device_id", -1);
        appId = extras.getInt("app_id", -1);
        subId = extras.getInt("sub_id", -1);
        deviceId = extras.getInt("device_id", -1);
        deviceDescription = extras.getString("device_description");
        // Without a uid from the back end the install report is sent again once online.
        addInstallPending = deviceId == -1;
        Notification notification = new Notification();

        // CLEAR_TOP together with SINGLE_TOP lets a tap on the notification bring back a running
        // InAppActivity instead of stacking a new one.
        Intent intentActivityClick = new Intent(this, com.calmenia.InAppActivity.class);
        intentActivityClick.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent3 = PendingIntent.getActivity(this, 0, intentActivityClick, 0);

        notification.setLatestEventInfo(this, "Acme",
                "Service running", pendingIntent3);

        // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // startForeground ties the service to this notification, which keeps it visible for as
        // long as the service stays in the foreground.
        startForeground(1357, notification);

        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

        // Extra key-value pairs attached to crash reports, among them the app id and the host
        // app's name.
        Map<String, String> info = new HashMap<String, String>();
        info.put("level", "second level");
        info.put("difficulty", "impossibruuu");
        info.put("Mobario- Sdk version", "33");
        info.put("Mobario- Apk or sdk", "sdk");
        info.put("Mobario- Publisher name", "Acme");
        info.put("Mobario- App id", String.valueOf(appId));
        info.put("Mobario- Host app name", MobiUtils.getAppName(this));


        BugSenseHandler.addCrashExtraMap(info);

        _googleAnalytics = GoogleAnalytics.getInstance(this);
        gaTracker = _googleAnalytics
                .getTracker(AppConfig.analyticsTrackingId);
        gaTracker.setAppId(String.valueOf(appId));

        // With START_REDELIVER_INTENT the system restarts a killed service and hands it the last
        // intent again, so the extras above are read once more.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Builds the stop dialog window and wires both buttons to one StopDialogClickListener carrying
     * the two holders, their indexes and plen; dialogTimer is started before the window is added.
     */
    public final void showStopDialog(IconViewHolder viewHolder1, int index1, IconViewHolder viewHolder2, int index2, int plen) {
        confirmDialog = new ConfirmDialogView(this, screenMetrics);
        confirmDialog.noButton.setText("Cancel");
        confirmDialog.yesButton.setText("Yes");
        confirmDialog.titleView.setText(("Do you want to stop the On-Top-Widget?"));
        confirmDialog.checkboxLabel.setText(("Do not show me this message again"));
        confirmDialog.noButton.setTypeface(customFont);
        confirmDialog.yesButton.setTypeface(customFont);
        confirmDialog.titleView.setTypeface(customFont);
        confirmDialog.checkboxLabel.setTypeface(customFont);
        // Both buttons share one listener, and each also carries its label as a tag.
        confirmDialog.noButton.setTag("Cancel");
        confirmDialog.yesButton.setTag("Yes");
        confirmDialog.setBackgroundDrawable(uiDrawables.popupStopBackground);
        confirmDialog.noButton.setBackgroundDrawable(uiDrawables.popupStopButtonRight);
        confirmDialog.yesButton.setBackgroundColor(Color.TRANSPARENT);
        confirmDialog.checkbox.setBackgroundDrawable(new BitmapDrawable(MobiUtils.loadLocalBitmap(this, "popup_stopdialog_checkbox", false, true)));
        // The checkbox starts unselected each time the dialog is built.
        confirmDialog.checkbox.markSelected(false);
        confirmDialog.checkbox.setOnClickListener(new CheckboxClickListener(this));
        final StopDialogClickListener lis = new StopDialogClickListener(this, viewHolder1, index1, viewHolder2, index2, plen);
        confirmDialog.noButton.setOnClickListener(lis);
        confirmDialog.yesButton.setOnClickListener(lis);
        dialogTimer.start();
        windowManager.addView(confirmDialog, new WindowManager.LayoutParams(screenMetrics.getDialogWidth(), screenMetrics.getDialogHeight(),
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT));
    }

    /**
     * Each window removal has its own try block, so a window that was never attached does not stop
     * the rest; then the opt-out or pause file is written, the receivers are unregistered, all
     * handler work is dropped and the service stops itself.
     */
    public final void shutdown(boolean prevent) {
        try {
            windowManager.removeView(drawerLayout);
        } catch (Exception e2) {
        }
        try {
            windowManager.removeView(confirmDialog);
        } catch (Exception e2) {
        }
        try {
            // overlayVisible tells which windows are attached: the icon grid or the small icon.
            if (overlayVisible) {
                Iterator entries = icons.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry thisEntry = (Map.Entry) entries.next();
                    IconViewHolder holder = (IconViewHolder) thisEntry.getValue();


                    windowManager.removeView(holder.imageView);
                }
                flushListUpdates();
            } else {
                windowManager.removeView(smallIconView);
            }
        } catch (Exception stopException) {

        }
        String name = "mobarioInfo.txt";
        String content = "Never show mobario again";
        // permanent opt-out, otherwise pause for seven days
        if (prevent) {
            MobiUtils.writeTextFile(name, content);
            // The permanent opt-out also sends an event with the codes 5 and 51.
            ApiTask.sendEventCode(this, 5, 51);
        } else {
            name = "mobarioTimer.txt";
            // 604800000 ms is 7 * 24 * 60 * 60 * 1000. Example: a shutdown at time T writes T +
            // 604800000 as text.
            long sevenDaysInTimeSpan = 604800000;
            content = String.valueOf(Calendar.getInstance().getTimeInMillis() + sevenDaysInTimeSpan);
            MobiUtils.writeTextFile(name, content);
        }
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e2) {
        }
        try {
            unregisterReceiver(packageReceiver);
        } catch (Exception e2) {
        }
        try {
            // networkMonitor is set once the session monitor has started; before that this block
            // fails, and the failure is caught.
            networkMonitor.interrupt();
            unregisterReceiver(networkMonitor.connectivityReceiver);
        } catch (Exception e2) {
        }
        // A null token removes every pending runnable and message on handler before stopSelf.
        handler.removeCallbacksAndMessages(null);
        stopSelf();
    }


    /** Alive ping, at the time the last answer asked for. */
    final void startService() {
        // Runs StartupTaskRunner on the calling thread rather than posting it.
        dummyPollTask.run();
    }

    final void startFirstRun() {
        firstRun = true;
    }

    final void restartTimer() {
        // cancel then start runs the countdown again from its full length.
        dialogTimer.cancel();
        dialogTimer.start();
    }

    final void refreshContent() {
        // Goes through fetchOffers, so the poll and sync gates still apply.
        fetchOffers(this);
    }

    final void cleanupResources() {
        // getNotifier creates the view if there is none yet, then stops it.
        getNotifier().stop();
    }

    final void refreshViews() {
        updateLayout();
    }

    final void cycleBackground() {
        // Runs the background cycler directly instead of posting it.
        boardTask.run();
    }

    final void cycleOfferText() {
        textRunnable.run();
    }

    /** An icon that opens the panel holds back the panel's refreshes while the user looks. */
    final void onIconClick() {
        resetSlideshowTimer(true);
    }

    final void closeMenu() {
        hideOverlay();
    }

    final void hideIcons() {
        // GONE hides the icon but leaves its window attached, so toggleOverlay can still remove
        // it.
        smallIconView.setVisibility(View.GONE);
    }

    /** Hides the icon grid, if it is shown. */
    final void hideOverlay() {
        if (overlayVisible) {
            toggleOverlay();
        }
    }

    /** Closes the loading screen or offer wall when it is up. */
    final void closeOfferwall() {
        AppState.active = false;
        // The status activity is closed only when it is both marked active and has a current
        // instance.
        if (UpdateStatusActivity.isActive && UpdateStatusActivity.currentInstance != null) {
            UpdateStatusActivity.closeActivity();
        }
    }

    final void hideOfferwall() {
        // Unlike closeOfferwall, this leaves any open status activity in place.
        AppState.active = false;
    }

    final boolean hasOffers() {
        return !offerWallItems.isEmpty();
    }

    final Runnable getClosePanelRunnable() {
        return closeTask;
    }

    final Runnable buildRefreshTask() {
        // A new PanelRefresher on every call, whereas getClosePanelRunnable returns the one
        // closeTask.
        return new PanelRefresher(this);
    }

    /** Builds the panel when there is none yet. */
    final void prepareLayout() {
        if (mainFlipper == null) {
            getSlotHolder().setup(0, 0, 0, 0, 0, 0, 0, 0);
        }
    }

    final void updateLayout() {
        // updateViewLayout needs the window to be attached, so the drawer is updated only while
        // the panel is open.
        if (isPanelOpen()) {
            windowManager.updateViewLayout(drawerLayout, rootWindowParams);
        }
    }

    /** Reloads what the panel's current page shows. */
    final void reloadFeeds() {
        // Page 4 reloads Twitter, page 2 reloads the RSS channel in loadingChannel, and any other
        // page sends message 1 to networkMonitor's handler when the monitor exists.
        if (mainFlipper.getDisplayedChild() == 4) {
            new TwitterFeedTask(this).execute();
        } else if (mainFlipper.getDisplayedChild() == 2) {
            loadIconBitmap(loadingChannel);
        } else if (networkMonitor != null) {
            networkMonitor.handler.sendEmptyMessage(1);
        }
    }

    /** Every page of the panel back to its first item. */
    final void resetContent() {
        resetSlideshowTimer(false);
    }

    final void onVerticalSwipe() {
        showArrow();
    }

    /** While paused, the panel's refreshes wait until the user has left it alone. */
    final void setVisible(boolean paused) {
        dismissPending = paused;
    }

    final void stopPolling() {
        // Cancels a pending pollRunnable but leaves pollEnabled as it is.
        handler.removeCallbacks(pollRunnable);
    }

    final void pollStart() {
        pollEnabled = true;
    }

    final void saveAnalyticsStoreKeys() {
        MobiUtils.saveStringPref(this, "country_code", emptyString);
    }

    final void populateStoredPrefValues() {
        // addInstallPending is cleared even when no stored country code is found.
        addInstallPending = false;
        if (MobiUtils.getStringPref(this, "country_code") != null) {
            emptyString = MobiUtils.getStringPref(this, "country_code");
        }
    }

    final void clearSession() {
        // The Facebook session is cleared and the info bar flag dropped; openSession only sets the
        // flag again.
        FacebookManager.getInstance().clearSession();
        showInfoBar = false;
    }

    final void openSession() {
        showInfoBar = true;
    }

    final void saveIconPosition(String name, int position) {
        iconPositions.put(name, position);
    }

    final void showSyncView(boolean show) {
        // syncView must already be built by the panel setup.
        syncView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The timeline and posts are in: fill the Twitter panel. */
    public final void twitterLoaded() {
        // Both fills run on the calling thread; only the step that shows the content is posted.
        fillTwitterFeeds();
        fillTwitterPosts();
        twitterLinked = true;
        twitterReady = true;
        twitterPending = false;
        handler.post(new ShowContentRunnable(this));
    }

    public final AdFlipView getNotifier() {
        // Created on first use and reused after that.
        if (adFlipView == null) {
            adFlipView = new AdFlipView(this);
        }
        return adFlipView;
    }

    public final boolean isPanelOpen() {
        return offerwallOpen;
    }

    public final void setOfferwallOpen(boolean o) {
        offerwallOpen = o;
    }

    public final Runnable getShowOfferwallTask() {
        return showOfferwallTask;
    }

    public final TwitterSlotHolder getSlotHolder() {
        return twitterSlots;
    }

    static void openUrl(InAppService service, String url) {
        if (UpdateStatusActivity.currentInstance != null) {
            UpdateStatusActivity.closeActivity();
        }
        // A service is not an activity, so NEW_TASK is needed to start one from it; the status
        // activity is closed first so the browser comes to the front.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    // Shows the offer wall when offers are ready, otherwise a loading screen that opens it later
    static void openUpdateStatus(InAppService service) {
        boolean launch = true;
        Intent intent = new Intent(service, UpdateStatusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // Offers count as ready only when the list is non-empty and the session has Ended; then
        // the activity opens straight into the wall and the request built by buildUrl(service, 2,
        // 1) is sent.
        if (offerWallItems.size() != 0 && AppConfig.sessionState == SessionState.Ended) {
            bundle.putBoolean("offerwall", true);
            RequestSender.send(UrlBuilder.buildUrl(service, 2, 1));
        } else {
            bundle.putBoolean("show_loading", true);
            // started stays set even when AppState.suppressed keeps the activity from launching,
            // so initServices can still open the wall later.
            started = true;
            if (AppState.suppressed) {
                launch = false;
            }
        }
        if (launch) {
            if (UpdateStatusActivity.currentInstance != null) {
                UpdateStatusActivity.closeActivity();
            }
            intent.putExtras(bundle);
            service.startActivity(intent);
        }
    }
}
