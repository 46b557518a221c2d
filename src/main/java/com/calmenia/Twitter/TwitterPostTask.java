package com.calmenia.Twitter;

import android.os.AsyncTask;

import com.calmenia.InAppService;

import twitter4j.TwitterException;

/**
 * Posts a tweet for the user.
 */
public final class TwitterPostTask extends AsyncTask<String, Void, Boolean> {
    @Override
    protected Boolean doInBackground(String... status) {
        try {
            // Only the first argument is posted. Calling with no argument throws, and that is not
            // caught here.
            TwitterManager.getInstance().client().updateStatus(status[0]);
            return true;
        } catch (TwitterException e) {
            return false;
        }
    }

    /** Once posted, the panel loads the posts again, so the new one shows. */
    @Override
    protected void onPostExecute(Boolean posted) {
        // Without a service instance the feed is not reloaded, though the tweet itself is already
        // posted.
        if (posted && InAppService.instance != null) {
            new TwitterFeedTask(InAppService.instance).execute();
        }
    }
}
