package com.calmenia.Twitter;

import android.os.AsyncTask;

import com.calmenia.InAppService;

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

    private static void fill(Map<Long, Tweet> into, List<twitter4j.Status> statuses) {
        TimeSpanConverter converter = new TimeSpanConverter();
        into.clear();
        for (twitter4j.Status status : statuses) {
            Tweet tweet = new Tweet();
            tweet.userName = status.getUser().getName();
            tweet.text = status.getText();
            tweet.createdAt = status.getCreatedAt();
            tweet.timeText = converter.toTimeSpanString(status.getCreatedAt());
            for (URLEntity url : status.getURLEntities()) {
                tweet.urls.add(url.getExpandedURL());
            }
            for (MediaEntity media : status.getMediaEntities()) {
                tweet.mediaUrls.add(media.getMediaURL());
            }
            into.put(status.getId(), tweet);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Twitter twitter = TwitterManager.getInstance().client();
            List<twitter4j.Status> timeline = twitter.getHomeTimeline();
            List<twitter4j.Status> posts = twitter.getUserTimeline();
            synchronized (TwitterManager.timelineLock) {
                fill(TwitterManager.getInstance().timeline, timeline);
            }
            synchronized (TwitterManager.postsLock) {
                fill(TwitterManager.getInstance().userPosts, posts);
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
