/*
 * Fires tracking URLs as fire-and-forget HTTP GETs on the shared AsyncTask thread pool. The
 * response status is fetched only to make the request happen, and the body is never read.
 */
package jp.lorlevik.fluctsdk.shared.network;

import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a creative's tracking url to its server.
 */
public class AdEventTracker {
    /**
     * Connect and read each time out after 10 s.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * An HTTP GET of the url on a background thread; a null url sends nothing.
     */
    public void sendTrackingEvent(@Nullable final String url) {
        if (url == null) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    try {
                        // Calling getResponseCode is what sends the request; its value is ignored,
                        // so any status counts as sent.
                        connection.getResponseCode();
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    // A failure is only logged, with no retry.
                    Log.w("[LorlevikSDK]", "Tracking event failed: " + url, e);
                }
            }
        });
    }
}
