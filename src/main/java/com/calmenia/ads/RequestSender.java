package com.calmenia.ads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET calls to the back end.
 */
public final class RequestSender {
    /** Sends the request in the background; the answer is not read. */
    public static void send(final String url) {
        // This starts one new thread per call. The result of get is dropped, so a failed send is
        // not kept or retried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                get(url);
            }
        }).start();
    }

    /** True when the back end answered 200. */
    public static boolean get(String url) {
        // An empty 200 body is still non-null, so it counts as success.
        return read(url) != null;
    }

    /** The body of a 200 answer, or null. */
    public static String read(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status but 200 gives null, so a 204 with no body is a failure too.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream. Stopping on 0 as well also ends the loop.
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the answer declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Saves the body of a 200 answer to the file; false when there was none. */
    public static boolean download(String url, java.io.File file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            // An existing file of that name is overwritten.
            java.io.FileOutputStream out = new java.io.FileOutputStream(file);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
