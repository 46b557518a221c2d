/*
 * Builds one deviceinfo request from the stored gender, age and interests plus the common query
 * parameters, and sends it once on a background thread; the answer is ignored.
 */
package com.calmenia.ads;

import android.net.Uri;
import android.os.AsyncTask;

import com.calmenia.InAppService;
import com.calmenia.UserDemographics;
import com.calmenia.request.UrlBuilder;

/**
 * Sends what the overlay knows of its user, for the offers chosen for them.
 */
public final class DeviceInfoTask extends AsyncTask<Void, Void, Void> {
    private final InAppService service;

    public DeviceInfoTask(InAppService service) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Gender and interests are percent-encoded with Uri.encode, age is appended as it comes,
        // and buildUrl's query follows it directly, as in the other reports.
        RequestSender.get(UrlBuilder.API + "deviceinfo?gender=" + Uri.encode(String.valueOf(UserDemographics.getGender(service)))
                + "&age=" + UserDemographics.getAge(service)
                + "&interests=" + Uri.encode(String.valueOf(UserDemographics.getInterests(service)))
                + UrlBuilder.buildUrl(service, 0));
        return null;
    }
}
