/*
 * Reads the home and user timelines through the shared client on a background thread, turns each
 * status into a Tweet with its profile picture already downloaded, and swaps the results into the
 * manager's two maps, each under its own lock. Both maps are built before either lock is taken, so
 * no network work happens while a lock is held. Back on the main thread, the service is told to
 * refresh only if both reads succeeded.
 */
package com.calmenia.Twitter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.calmenia.InAppService;
import com.calmenia.net.MobiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import twitter4j.MediaEntity;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.URLEntity;
import twitter4j.util.TimeSpanConverter;

/**
 * Loads the home timeline and the user's own posts, then has the service fill its Twitter panel.
 */
public final class TwitterFeedTask extends AsyncTask<Void, Void, Boolean> {
    private final InAppService service;

    public TwitterFeedTask(InAppService service) {
        this.service = service;
    }

    /** The sender's picture where the service gives one, else the panel's own icon. */
    private Bitmap picture(String url) {
        // A null url, a failed download or bytes that do not decode all fall through to the
        // bundled icon; the stream is closed however decoding ends.
        if (url != null) {
            try {
                InputStream in = new URL(url).openStream();
                try {
                    Bitmap picture = BitmapFactory.decodeStream(in);
                    if (picture != null) {
                        return picture;
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return MobiUtils.loadLocalBitmap(service, "twitter_s", false, true);
    }

    /** Reads the tweets, their pictures included, before a panel list is locked. */
    private Map<Long, Tweet> read(List<twitter4j.Status> statuses) {
        TimeSpanConverter converter = new TimeSpanConverter();
        // LinkedHashMap keeps the order in which the API returned the statuses; a repeated id
        // keeps its first position and holds the later tweet.
        Map<Long, Tweet> into = new LinkedHashMap<Long, Tweet>();
        for (twitter4j.Status status : statuses) {
            Tweet tweet = new Tweet();
            tweet.userName = status.getUser().getName();
            tweet.profileImage = picture(status.getUser().getProfileImageURL());
            tweet.text = status.getText();
            tweet.createdAt = status.getCreatedAt();
            // The relative time text is computed once, at load, and stays as it was until the next
            // load.
            tweet.timeText = converter.toTimeSpanString(status.getCreatedAt());
            for (URLEntity url : status.getURLEntities()) {
                tweet.urls.add(url.getExpandedURL());
            }
            for (MediaEntity media : status.getMediaEntities()) {
                tweet.mediaUrls.add(media.getMediaURL());
            }
            into.put(status.getId(), tweet);
        }
        return into;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Twitter twitter = TwitterManager.getInstance().client();
            Map<Long, Tweet> timeline = read(twitter.getHomeTimeline());
            Map<Long, Tweet> posts = read(twitter.getUserTimeline());
            // Each map is cleared and refilled inside its lock, so a reader that takes the same
            // lock sees either the old set or the new one, never a half-filled map.
            synchronized (TwitterManager.timelineLock) {
                TwitterManager.getInstance().timeline.clear();
                TwitterManager.getInstance().timeline.putAll(timeline);
            }
            synchronized (TwitterManager.postsLock) {
                TwitterManager.getInstance().userPosts.clear();
                TwitterManager.getInstance().userPosts.putAll(posts);
            }
            return true;
        } catch (TwitterException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        if (loaded) {
            service.twitterLoaded();
        }
    }
}
