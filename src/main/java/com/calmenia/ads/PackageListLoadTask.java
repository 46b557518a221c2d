package com.calmenia.ads;

import android.os.AsyncTask;
import android.os.Handler;

import com.calmenia.core.AppConfig;
import com.calmenia.net.MobiUtils;
import com.calmenia.request.UrlBuilder;

import java.io.File;

/**
 * Fetches the list of host packages that carry the overlay and keeps it in the shared data
 * directory.
 */
public final class PackageListLoadTask extends AsyncTask<Void, Void, String> {
    private final Handler handler;

    public PackageListLoadTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Void... params) {
        // substring(1) drops the first character of buildUrl's result, because "?" already opens
        // the query.
        String list = RequestSender.read(UrlBuilder.API + "packagelist?" + UrlBuilder.buildUrl(null, 0).substring(1));
        // When the call fails, the file on disk keeps its earlier list.
        if (list != null) {
            MobiUtils.writeFile(AppConfig.context, new File(AppConfig.externalDataDir + "mobarioPackages.txt"), list);
        }
        return list;
    }
}
