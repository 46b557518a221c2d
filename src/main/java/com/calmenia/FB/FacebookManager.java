/*
 * A lazily created singleton holds three lists filled from the static Facebook client: feed posts
 * keyed by index, notifications, and inbox messages turned into WebBanner rows. Each sync method
 * requests its data, rebuilds its list inside the lock that getLock gives for it, then posts a
 * code to the attached service; readers have to take the same lock. The service is held through
 * the WeakReference set by attach, so a sync before attach fills the lists but posts nothing and
 * leaves the pictures null. syncLogin, syncFeeds and syncMessages need facebook set before they
 * are called, because they call it without a null check.
 */
package com.calmenia.FB;

import android.widget.ImageView;

import com.calmenia.InAppService;
import com.calmenia.banner.WebBanner;
import com.calmenia.net.MobiUtils;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import mb.facebook.android.AsyncFacebookRunner;
import mb.facebook.android.Facebook;

/**
 * The Facebook side of the overlay: the signed-in session, and the news feed, notifications and
 * messages last synced from it. Each sync tells the service which list changed (1 feed, 4
 * notifications, 3 messages).
 */
public final class FacebookManager {
    /**
     * process and logLike do nothing while this is null; clearSession then clears only the login.
     */
    public static Facebook facebook;
    public static AsyncFacebookRunner asyncRunner;
    private static FacebookManager instance;

    /**
     * Starts with a null referent, so get() returns null until attach runs.
     */
    public WeakReference<InAppService> serviceRef = new WeakReference<InAppService>(null);
    public final FacebookSession session = new FacebookSession();
    /**
     * A LinkedHashMap keeps the order in which posts were inserted, which is the order the request
     * returned them.
     */
    public final Map<String, Vector<FBItemList>> feeds = new LinkedHashMap<String, Vector<FBItemList>>();
    public final Vector<FbNotification> notifications = new Vector<FbNotification>();
    public final Map<String, WebBanner> statuses = new LinkedHashMap<String, WebBanner>();
    /**
     * The index is the list code minus 10.
     */
    private final Object[] locks = {new Object(), new Object(), new Object()};

    /**
     * Synchronized so that two threads calling first still share a single instance.
     */
    public static synchronized FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /** Makes sure the shared manager exists before a panel or a post uses it. */
    public static void init() {
        getInstance();
    }

    public void attach(InAppService service) {
        serviceRef = new WeakReference<InAppService>(service);
    }

    /** 10 guards the feed, 11 the notifications, 12 the messages. */
    public Object getLock(int list) {
        // Only 10, 11 and 12 are valid; for example getLock(11) returns locks[1], and any other
        // code throws ArrayIndexOutOfBoundsException.
        return locks[list - 10];
    }

    /** Publishes a status to the user's feed and syncs the feed. */
    public static void process(String text, InAppService service) {
        Map<String, String> post = new java.util.HashMap<String, String>();
        // String.valueOf writes a null login as the text "null".
        post.put("from", String.valueOf(getInstance().session.getLogin()));
        post.put("message", text);
        post.put("created_time", now());
        // The feed is refreshed only when publish reports success.
        if (facebook != null && facebook.publish("me/feed", post)) {
            getInstance().syncFeeds();
        }
    }

    /** Makes sure the manager exists before a like is logged. */
    public static void prepareLikeTracking() {
        getInstance();
    }

    public static void logLike(String label) {
        if (facebook != null && label != null) {
            Map<String, String> like = new java.util.HashMap<String, String>();
            like.put("label", label);
            like.put("created_time", now());
            facebook.publish("me/likes", like);
        }
    }

    private static String now() {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe; the
        // pattern matches the one getTimeAgo parses, so stamps written here read back.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new java.util.Date());
    }

    /** "5 minutes ago" for a Graph time stamp. */
    public static String getTimeAgo(String createdTime) {
        try {
            // Integer division truncates: 7300 seconds gives 7300 / 3600 = "2 hours ago". A stamp
            // in the future gives negative seconds and "just now".
            long seconds = (System.currentTimeMillis()
                    - new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(createdTime).getTime()) / 1000;
            if (seconds < 60) {
                return "just now";
            } else if (seconds < 3600) {
                return seconds / 60 + " minutes ago";
            } else if (seconds < 86400) {
                return seconds / 3600 + " hours ago";
            }
            return seconds / 86400 + " days ago";
        } catch (ParseException e) {
            // An unparsable or null stamp (parse throws NullPointerException on null) gives an
            // empty label instead of an exception.
            return "";
        } catch (NullPointerException e) {
            return "";
        }
    }

    public void clearSession() {
        if (facebook != null) {
            facebook.setAccessToken(null);
        }
        // The login is cleared even when no client exists.
        session.setLogin(null);
    }

    private void tell(int what) {
        InAppService service = serviceRef.get();
        if (service != null) {
            // arg1 is always 0 here; syncLogin is the only caller in this class that sends a
            // non-zero value.
            service.postMessage(what, 0);
        }
    }

    /** The service gives no sender's picture, so each row shows the panel's own icon. */
    private ImageView picture() {
        InAppService service = serviceRef.get();
        if (service == null) {
            return null;
        }
        // A new view is made on each call because an ImageView can sit in only one parent row.
        ImageView picture = new ImageView(service);
        picture.setImageBitmap(MobiUtils.loadLocalBitmap(service, "facebook_s", false, true));
        return picture;
    }

    /** Keeps the user's profile for the offers chosen for them and tells the service the session is open. */
    public void syncLogin() {
        List<Map<String, String>> me = facebook.request("me");
        InAppService service = serviceRef.get();
        // Only the first result map is read. An empty response saves nothing, but 16 is still
        // posted.
        if (!me.isEmpty() && service != null) {
            MobiUtils.saveStringPref(service, "USER_FB_GENDER", me.get(0).get("gender"));
            MobiUtils.saveStringPref(service, "USER_FB_BIRTHDAY", me.get(0).get("birthday"));
            MobiUtils.saveStringPref(service, "USER_STATUS", me.get(0).get("status"));
        }
        // A non-zero arg1 opens the session.
        if (service != null) {
            service.postMessage(16, 1);
        }
    }

    public void syncFeeds() {
        List<Map<String, String>> posts = facebook.request("me/feed");
        synchronized (getLock(10)) {
            feeds.clear();
            for (Map<String, String> post : posts) {
                FBItemList item = new FBItemList();
                item.fromName = post.get("from");
                item.fromId = post.get("from");
                item.message = post.get("message");
                // A missing link is stored as "0", as it is for notifications.
                item.link = post.get("link") != null ? post.get("link") : "0";
                item.createdTime = post.get("created_time");
                item.type = "status";
                // The size is read before put, so the ids run 0, 1, 2 in feed order, and every
                // group holds exactly one post.
                item.postId = String.valueOf(feeds.size());
                item.profileImage = picture();
                Vector<FBItemList> group = new Vector<FBItemList>();
                group.add(item);
                feeds.put(item.postId, group);
            }
        }
        // Posted after the lock is released, so the service can take the lock and read the feed
        // straight away; notifications are requested only after this.
        tell(1);
        List<Map<String, String>> notes = facebook.request("me/notifications");
        synchronized (getLock(11)) {
            notifications.clear();
            for (Map<String, String> note : notes) {
                FbNotification notification = new FbNotification();
                notification.text = note.get("text");
                notification.link = note.get("link") != null ? note.get("link") : "0";
                notification.createdTime = note.get("created_time");
                notification.iconView = picture();
                notifications.add(notification);
            }
        }
        tell(4);
    }

    public void syncMessages() {
        List<Map<String, String>> messages = facebook.request("me/inbox");
        synchronized (getLock(12)) {
            statuses.clear();
            for (Map<String, String> message : messages) {
                WebBanner banner = new WebBanner();
                banner.appId = message.get("from");
                banner.title = message.get("subject");
                banner.description = message.get("message");
                banner.icon = picture();
                // The key is the running index, as in feeds, so insertion order is kept.
                statuses.put(String.valueOf(statuses.size()), banner);
            }
        }
        tell(3);
    }
}
