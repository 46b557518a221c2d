/*
 * Builds the overlay's panel as one tree of views and stores each part in a field of the service,
 * so other code reaches the views through the service rather than through this holder. setup must
 * run before show, close, toggle or showSlots, because those use the views and window parameters
 * it creates. The root view is added to and removed from the window manager as a window of its
 * own, and show and close set the service's offerwall flag to match. The arguments to setup only
 * choose which child each flipper shows first.
 */
package com.calmenia;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calmenia.core.AppConfig;
import com.calmenia.core.UiDrawables;
import com.calmenia.net.MobiUtils;
import com.calmenia.net.SlideIndicator;

import java.lang.ref.WeakReference;

/**
 * Builds and shows the overlay's panel: a header with the category, help, ad, refresh and home
 * tabs, the page indicator, and the pages of its main flipper (0 loading, 1 Facebook, 2 RSS
 * channel, 3 Add, 4 Twitter, 5 widget, 6 offers). The panel is a system window of its own.
 */
public final class TwitterSlotHolder {
    /**
     * Weak, so the holder does not keep the service alive; every method dereferences get() without
     * a check, so calls are valid only while the service is still reachable.
     */
    public final WeakReference<InAppService> serviceRef;

    public TwitterSlotHolder(InAppService service) {
        serviceRef = new WeakReference<InAppService>(service);
    }

    private static LinearLayout box(InAppService s, boolean vertical) {
        LinearLayout box = new LinearLayout(s);
        box.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        return box;
    }

    private static ViewFlipper flipper(InAppService s) {
        ViewFlipper flipper = new ViewFlipper(s);
        // MATCH_PARENT width, zero height and weight 1 let a flipper take the space left over in a
        // vertical LinearLayout; flippers placed straight into another flipper get FrameLayout
        // params instead, since a FrameLayout would keep this zero height.
        flipper.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1));
        return flipper;
    }

    private static TextView tab(InAppService s, String text, Object tag, View.OnClickListener listener) {
        TextView tab = new TextView(s);
        tab.setText(text);
        tab.setTag(tag);
        tab.setTextColor(Color.WHITE);
        tab.setPadding(4, 8, 4, 8);
        tab.setSingleLine();
        tab.setOnClickListener(listener);
        return tab;
    }

    private static ImageView icon(InAppService s, LinearLayout row, Bitmap image, View.OnClickListener listener) {
        ImageView icon = new ImageView(s);
        icon.setImageBitmap(image);
        icon.setOnClickListener(listener);
        // Zero width with weight 1 shares the row equally: the four Facebook tabs take a quarter
        // each, and the three Twitter tabs a third each.
        row.addView(icon, new LinearLayout.LayoutParams(0, -2, 1));
        return icon;
    }

    private static void page(ViewFlipper flipper, int child) {
        // Clamps the request to the last index: with 7 children a request for 9 shows child 6, and
        // an empty flipper gets 0 for any request that is not negative; a negative request passes
        // through, and ViewAnimator wraps it to the last child.
        flipper.setDisplayedChild(Math.min(child, Math.max(0, flipper.getChildCount() - 1)));
    }

    /** Builds the panel's views, showing the given child of each flipper. */
    public void setup(int main, int facebook, int itemList, int twitter, int news, int tab, int list, int notify) {
        // The views built below are assigned to the service's fields, replacing any from an
        // earlier call.
        InAppService s = serviceRef.get();
        s.drawerLayout = box(s, true);
        s.drawerLayout.setBackgroundColor(Color.WHITE);

        s.headerLayout = box(s, false);
        s.headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        s.headerLayout.setBackgroundColor(Color.parseColor(AppConfig.themeColor));
        s.arrowIcon = new ImageView(s);
        s.arrowIcon.setImageResource(android.R.drawable.arrow_up_float);
        s.headerLayout.addView(s.arrowIcon);
        s.headerTab = tab(s, "Search", null, new HideSearchClickListener(this));
        s.headerTab.setBackgroundColor(Color.WHITE);
        s.headerTab.setTextColor(Color.parseColor(AppConfig.accentColorHex));
        s.headerLayout.addView(s.headerTab);
        s.headerText = tab(s, "", null, null);
        s.headerText.setVisibility(View.GONE);
        // Weight 1 lets the title, once made visible, fill the header width left beside the fixed
        // tabs.
        s.headerLayout.addView(s.headerText, new LinearLayout.LayoutParams(0, -2, 1));
        ImageView searchBar = new ImageView(s);
        searchBar.setImageBitmap(MobiUtils.loadLocalBitmap(s, "search_nobackground", false, true));
        s.searchBar = searchBar;
        s.searchBar.setVisibility(View.GONE);
        // The search bar is half a slot wide and as tall as the header; with a slot width of 300
        // it gets 150 pixels.
        s.headerLayout.addView(s.searchBar, new LinearLayout.LayoutParams(s.screenMetrics.getSlotWidth() / 2, -1));
        s.headerLayout.addView(tab(s, "Help", "Help", new TabClickListener(this)));
        s.headerLayout.addView(tab(s, "Ad", "ad", new TabClickListener(this)));
        s.headerLayout.addView(tab(s, "Refresh", null, new RefreshClickListener(this)));
        s.headerLayout.addView(tab(s, "Home", null, new ReturnToHomeClickListener(this)));
        s.drawerLayout.addView(s.headerLayout, new LinearLayout.LayoutParams(-1, -2));
        // Read after addView, so this is the LinearLayout params object the header now uses and
        // the service can resize it through this reference; contentParams and drawerParams below
        // are taken the same way.
        s.headerParams = s.headerLayout.getLayoutParams();

        s.slideIndicator = new SlideIndicator(s, s.screenMetrics);
        s.drawerLayout.addView(s.slideIndicator);

        s.borderLayout = box(s, true);
        s.borderLayout.setPadding(4, 4, 4, 4);
        // The content area gets a fixed height from the screen metrics rather than wrapping its
        // pages, so the panel keeps one height whichever page shows.
        s.drawerLayout.addView(s.borderLayout, new LinearLayout.LayoutParams(-1, s.screenMetrics.getInnerHeight()));
        s.contentParams = s.borderLayout.getLayoutParams();
        s.anchor = new PanelAnchor(s);
        s.borderLayout.addView(s.anchor, new LinearLayout.LayoutParams(-1, -1));
        s.drawerView = box(s, true);
        s.drawerView.setOnTouchListener(new DrawerTouchListener(s));
        s.anchor.addView(s.drawerView);
        s.drawerParams = s.drawerView.getLayoutParams();
        s.mainFlipper = flipper(s);
        s.drawerView.addView(s.mainFlipper);

        // 0: loading
        s.progressText = new TextView(s);
        s.progressText.setGravity(Gravity.CENTER);
        s.progressText.setTextSize(24);
        s.mainFlipper.addView(s.progressText);

        // 1: Facebook; each tab bar shows from the start, the tab on show selected
        UiDrawables d = s.uiDrawables;
        s.facebookContainer = box(s, true);
        LinearLayout fbTabs = box(s, false);
        // Each tab uses its selected image only when its index matches facebook: with facebook 2
        // the notifications tab is selected and the other three are plain, and an index outside 0
        // to 3 selects none.
        s.imgNewsFeedTab = icon(s, fbTabs, facebook == 0 ? d.newsTabSelectedIcon : d.newsTabIcon, new FacebookNewsfeedClickListener(this));
        s.imgMessagesTab = icon(s, fbTabs, facebook == 1 ? d.messagesTabSelectedIcon : d.messagesTabIcon, new FacebookMessagesClickListener(this));
        s.imgNotificationsTab = icon(s, fbTabs, facebook == 2 ? d.notificationsTabSelectedIcon : d.notificationsTabIcon, new FacebookNotificationsClickListener(this));
        s.imgStatusTab = icon(s, fbTabs, facebook == 3 ? d.statusTabSelectedIcon : d.statusTabIcon, new FacebookPostTabClickListener(this));
        s.facebookContainer.addView(fbTabs);
        s.facebookFlipper = flipper(s);
        s.facebookContainer.addView(s.facebookFlipper);
        s.fNewsFeedFlipper = flipper(s);
        s.facebookFlipper.addView(s.fNewsFeedFlipper, new FrameLayout.LayoutParams(-1, -1));
        s.messagesContainer = box(s, true);
        s.fMessagesFlipper = flipper(s);
        s.messagesContainer.addView(s.fMessagesFlipper);
        s.facebookFlipper.addView(s.messagesContainer);
        s.notificationsContainer = box(s, true);
        s.fNotificationsFlipper = flipper(s);
        s.notificationsContainer.addView(s.fNotificationsFlipper);
        s.facebookFlipper.addView(s.notificationsContainer);
        s.shareContainer = box(s, true);
        s.shareLayout = box(s, false);
        Button post = new Button(s);
        post.setText("What's on your mind?");
        post.setOnClickListener(new FacebookUpdateClickListener(this));
        s.shareLayout.addView(post);
        s.shareContainer.addView(s.shareLayout);
        s.likeContainer = box(s, false);
        s.likeIcon = new ImageView(s);
        s.likeIcon.setImageBitmap(MobiUtils.loadLocalBitmap(s, "fb_likes", false, true));
        s.likeIcon.setOnClickListener(new LikeClickListener(s, "Floatly"));
        s.likeContainer.addView(s.likeIcon);
        s.likeCount = new TextView(s);
        s.likeCount.setText("0");
        s.likeContainer.addView(s.likeCount);
        s.shareContainer.addView(s.likeContainer);
        s.facebookFlipper.addView(s.shareContainer);
        // verticalFlipper starts out as the news feed flipper, the first page of the Facebook
        // flipper.
        s.verticalFlipper = s.fNewsFeedFlipper;
        s.mainFlipper.addView(s.facebookContainer);

        // 2: RSS channel
        s.rssPages = flipper(s);
        s.rowContainer = box(s, true);
        s.rssPages.addView(s.rowContainer);
        s.mainFlipper.addView(s.rssPages, new FrameLayout.LayoutParams(-1, -1));

        // 3: Add
        s.settingsContainer = box(s, true);
        s.itemListLayout = flipper(s);
        s.settingsPanel = box(s, true);
        s.settingsPanel.addView(tab(s, "Add widget", "widget", new WidgetClickListener(this)));
        // The offers row looks the service up at click time through the weak reference instead of
        // capturing it.
        TextView offers = tab(s, "Offers", "offers", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceRef.get().showOfferwallPanel();
            }
        });
        s.settingsPanel.addView(offers);
        for (String category : new String[] {"CELEBS", "COUPONS", "FINANCE", "JOKES", "VIDEOS", "SHOPPING"}) {
            // Each label is the first letter followed by the rest in lower case, so CELEBS shows
            // as Celebs; the upper-case name stays as the tag that the click listener and the
            // search filter see.
            TextView row = tab(s, category.charAt(0) + category.substring(1).toLowerCase(), category, new TabClickListener(this));
            row.setTextColor(Color.DKGRAY);
            s.settingsPanel.addView(row);
        }
        s.itemListLayout.addView(s.settingsPanel);
        s.loginContainer = box(s, true);
        s.loginFlipper = flipper(s);
        s.loginContainer.addView(s.loginFlipper);
        s.itemListLayout.addView(s.loginContainer);
        s.settingsContainer.addView(s.itemListLayout);
        s.checkboxContainer = box(s, false);
        s.settingsContainer.addView(s.checkboxContainer);
        // The filter works on the settings panel's rows by tag, so filterBy("JOKES") also hides
        // the Add widget and Offers rows, whose tags differ; the login container is outside that
        // panel and is not touched.
        s.searchController = new SearchController(s.settingsPanel);
        s.mainFlipper.addView(s.settingsContainer);

        // 4: Twitter
        s.chatContainer = box(s, true);
        LinearLayout twitterTabs = box(s, false);
        s.imgTwitterTimelineTab = icon(s, twitterTabs, twitter == 0 ? d.twitterTimelineTabSelectedIcon : d.twitterTimelineTabIcon, new NewsfeedTabClickListener(this));
        s.imgTwitterPostsTab = icon(s, twitterTabs, twitter == 1 ? d.twitterPostsTabSelectedIcon : d.twitterPostsTabIcon, new TwitterMessagesClickListener(this));
        s.imgTwitterStatusTab = icon(s, twitterTabs, twitter == 2 ? d.twitterStatusTabSelectedIcon : d.twitterStatusTabIcon, new TwitterNotificationsClickListener(this));
        s.chatContainer.addView(twitterTabs);
        s.twitterFlipper = flipper(s);
        s.chatContainer.addView(s.twitterFlipper);
        s.newsfeedFlipper = flipper(s);
        s.twitterFlipper.addView(s.newsfeedFlipper, new FrameLayout.LayoutParams(-1, -1));
        s.messagesFlipper = flipper(s);
        s.twitterFlipper.addView(s.messagesFlipper, new FrameLayout.LayoutParams(-1, -1));
        s.chatLayout = box(s, false);
        Button tweet = new Button(s);
        tweet.setText("What's happening?");
        tweet.setOnClickListener(new TwitterPostClickListener(this));
        s.chatLayout.addView(tweet);
        s.twitterFlipper.addView(s.chatLayout);
        // tabFlipper is the same object as twitterFlipper, and chatFlipper the same as
        // newsfeedFlipper.
        s.tabFlipper = s.twitterFlipper;
        s.chatFlipper = s.newsfeedFlipper;
        s.mainFlipper.addView(s.chatContainer);

        // 5: widget
        LinearLayout widgetPage = box(s, false);
        s.leftPanel = new View(s);
        widgetPage.addView(s.leftPanel, new LinearLayout.LayoutParams(0, -1, 1));
        s.widgetContainer = box(s, true);
        // Weights 1, 6 and 1 give the widget container three quarters of the width and each side
        // panel an eighth; the loading bar starts gone and takes no space.
        widgetPage.addView(s.widgetContainer, new LinearLayout.LayoutParams(0, -1, 6));
        s.rightPanel = new View(s);
        widgetPage.addView(s.rightPanel, new LinearLayout.LayoutParams(0, -1, 1));
        s.loadingView = new ProgressBar(s);
        s.loadingView.setVisibility(View.GONE);
        widgetPage.addView(s.loadingView);
        s.mainFlipper.addView(widgetPage);

        // 6: offers, under the text of one offer at a time
        LinearLayout offersPage = box(s, true);
        s.offerText = box(s, false);
        s.offerIcon = new ImageView(s);
        // The offer icon is a square, one slot width on each side.
        s.offerText.addView(s.offerIcon, new LinearLayout.LayoutParams(s.screenMetrics.getSlotWidth(), s.screenMetrics.getSlotWidth()));
        LinearLayout offerTextContainer = box(s, true);
        s.offerTextTitle = new TextView(s);
        s.offerTextTitle.setTextColor(Color.parseColor("#1788c7"));
        offerTextContainer.addView(s.offerTextTitle);
        s.offerTextDescription = new TextView(s);
        s.offerTextDescription.setTextColor(0xff383838);
        offerTextContainer.addView(s.offerTextDescription);
        s.offerTextContainer = offerTextContainer;
        s.offerText.addView(offerTextContainer);
        offersPage.addView(s.offerText);
        // The notifier view belongs to the service and may still sit in a page from an earlier
        // setup; a view that has a parent cannot be added again, so it is detached first.
        if (s.getNotifier().getParent() != null) {
            ((ViewGroup) s.getNotifier().getParent()).removeView(s.getNotifier());
        }
        // Zero height with weight 1 lets the notifier fill the offers page below the offer text.
        offersPage.addView(s.getNotifier(), new LinearLayout.LayoutParams(-1, 0, 1));
        s.mainFlipper.addView(offersPage);

        s.screenshotHolder = new ScreenshotHolder(s);
        s.addIconBitmaps = new AddIconBitmaps(s);
        // The window spans the screen width and wraps its height; as a system alert window it
        // shows over other apps, and FLAG_NOT_TOUCH_MODAL lets touches outside it reach the
        // windows behind.
        s.rootWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        // Gravity BOTTOM pins the wrapped-height window to the bottom edge of the screen.
        s.rootWindowParams.gravity = Gravity.BOTTOM;
        s.rootWindowParams.setTitle("Panel");
        // slideView and slideParams alias the root view and its window params, so code that slides
        // the panel moves the same window that show adds.
        s.slideView = s.drawerLayout;
        s.slideParams = s.rootWindowParams;

        // Pages are chosen only after every flipper is filled, so the clamping in page sees the
        // real child counts. Because tabFlipper is twitterFlipper, the tab argument is applied
        // after twitter and decides which Twitter page shows.
        page(s.mainFlipper, main);
        page(s.facebookFlipper, facebook);
        page(s.itemListLayout, itemList);
        page(s.twitterFlipper, twitter);
        page(s.fNewsFeedFlipper, news);
        page(s.tabFlipper, tab);
        page(s.fMessagesFlipper, list);
        page(s.fNotificationsFlipper, notify);
    }

    /** Opens the panel if it is closed, closes it if it is open. */
    public void toggle() {
        if (serviceRef.get().isPanelOpen()) {
            close();
        } else {
            show();
        }
    }

    public void show() {
        InAppService s = serviceRef.get();
        // The check keeps the root view from being added twice, which the window manager refuses
        // with an exception.
        if (!s.isPanelOpen()) {
            s.windowManager.addView(s.drawerLayout, s.rootWindowParams);
            s.setOfferwallOpen(true);
        }
    }

    public void close() {
        InAppService s = serviceRef.get();
        if (s.isPanelOpen()) {
            // removeView is reached only while the panel counts as open; removing a view the
            // window manager does not hold throws.
            s.windowManager.removeView(s.drawerLayout);
            s.setOfferwallOpen(false);
        }
    }

    /** Shows the Add page's first list and its single-page indicator. */
    public void showSlots() {
        InAppService s = serviceRef.get();
        // Child 0 of the Add page's list flipper is the settings panel with the widget, offers and
        // category rows.
        s.itemListLayout.setDisplayedChild(0);
        s.slideIndicator.setup(AppConfig.accentColorHex, 0, 1);
    }

    public void update() {
        serviceRef.get().updateLayout();
    }
}
