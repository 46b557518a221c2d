package com.calmenia.Twitter;

import java.util.LinkedHashMap;
import java.util.Map;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The Twitter side of the overlay: the client, and the timeline and user's posts last loaded, by
 * tweet id in the order they came.
 */
public final class TwitterManager {
    /**
     * There is one lock per map, so the timeline and the posts can be refilled and read
     * independently. Hold the matching lock around any use of its map.
     */
    public static final Object postsLock = new Object();
    public static final Object timelineLock = new Object();
    /** The Twitter API the client talks to. */
    private static final String apiUrl = "http://api.twitter.com/1.1/";
    private static TwitterManager instance;

    public final Map<Long, Tweet> timeline = new LinkedHashMap<Long, Tweet>();
    public final Map<Long, Tweet> userPosts = new LinkedHashMap<Long, Tweet>();

    /**
     * Synchronized, so two threads asking at once still get one shared instance.
     */
    public static synchronized TwitterManager getInstance() {
        if (instance == null) {
            instance = new TwitterManager();
        }
        return instance;
    }

    /**
     * Builds a new client on every call; none is kept between requests.
     */
    Twitter client() {
        ConfigurationBuilder config = new ConfigurationBuilder()
                .setOAuthConsumerKey("mobario-consumer").setOAuthConsumerSecret("mobario-secret")
                .setOAuthAccessToken("mobario-user-token").setOAuthAccessTokenSecret("mobario-user-secret")
                .setRestBaseURL(apiUrl);
        return new TwitterFactory(config.build()).getInstance();
    }
}
