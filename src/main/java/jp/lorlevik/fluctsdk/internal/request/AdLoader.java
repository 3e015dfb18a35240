/*
 * Fetches the advertising id, then makes one HTTP GET for a unit's ad and hands the outcome to a
 * Callback. onPreExecute starts the id lookup on the thread pool. Its callback stores the id in a
 * volatile field and opens a latch that doInBackground waits on for up to 10 s. doInBackground
 * then builds the query from the unit ids, the id if any, the targeting and the global mediation
 * option. It wraps status, body and error in a LoadResult that onPostExecute routes to onLoaded or
 * onFailed.
 */
package jp.lorlevik.fluctsdk.internal.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.lorlevik.fluctsdk.Lorlevik;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.MediationOption;
import jp.lorlevik.fluctsdk.adid.AdIdFetcher;
import jp.lorlevik.fluctsdk.shared.AdvertisingInfo;
import jp.lorlevik.fluctsdk.shared.MediaId;
import jp.lorlevik.fluctsdk.shared.adid.AdIdClient;

/**
 * Requests one unit from the ad server. The advertising id is fetched first and sent when the
 * fetch succeeds; the callback gets the result on the main thread.
 */
public class AdLoader extends AsyncTask<Void, Void, AdLoader.LoadResult> {
    /**
     * onFailed also covers a non-200 answer, in which case the response is present with an empty
     * body.
     */
    public interface Callback {
        void onLoaded(AdResponse response, LoadResult result);

        void onFailed(@Nullable AdResponse response, Exception e, LoadResult result);
    }

    /**
     * A null exception is the only test onPostExecute uses for success; the response may be null
     * on failure.
     */
    public static class LoadResult {
        @Nullable
        private final AdvertisingInfo advertisingInfo;
        @Nullable
        private final AdResponse response;
        @Nullable
        private final Exception exception;

        LoadResult(@Nullable AdvertisingInfo advertisingInfo, @Nullable AdResponse response, @Nullable Exception exception) {
            this.advertisingInfo = advertisingInfo;
            this.response = response;
            this.exception = exception;
        }

        /**
         * Null when the advertising id could not be fetched.
         */
        @Nullable
        public AdvertisingInfo getAdvertisingInfo() {
            return advertisingInfo;
        }
    }

    /**
     * Shared by the wait for the advertising id and by the connect and read timeouts, so each of
     * those stages can take up to 10 s.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Holding a Context in an AsyncTask field trips the lint check suppressed here;
     * AdLoaderFactory passes the application context, which outlives any activity.
     */
    @SuppressLint("StaticFieldLeak")
    @NonNull
    private final Context context;
    @NonNull
    private final String serverUrl;
    @NonNull
    private final MediaId mediaId;
    @Nullable
    private final LorlevikAdRequestTargeting targeting;
    /**
     * Not final, so it can be set or cleared after construction; with null the result is dropped
     * in onPostExecute.
     */
    @Nullable
    private Callback callback;

    /**
     * Opened once by the lookup callback whether the lookup succeeded or failed, so doInBackground
     * waits only as long as the lookup takes.
     */
    private final CountDownLatch adIdFetched = new CountDownLatch(1);
    /**
     * Written by the lookup callback and read on the background thread, hence volatile; it stays
     * null when the lookup failed.
     */
    @Nullable
    private volatile AdvertisingInfo advertisingInfo;

    AdLoader(@NonNull Context context, @NonNull String serverUrl, @NonNull MediaId mediaId,
             @Nullable LorlevikAdRequestTargeting targeting) {
        this.context = context;
        this.serverUrl = serverUrl;
        this.mediaId = mediaId;
        this.targeting = targeting;
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    /**
     * Runs on the thread that executes the task; the fetcher reports back on the main thread while
     * doInBackground waits for it.
     */
    @Override
    protected void onPreExecute() {
        new AdIdFetcher(context, new AdIdClient.Callback() {
            @Override
            public void onResult(@NonNull AdIdClient.Result result) {
                if (result instanceof AdIdClient.Succeed) {
                    AdIdClient.Succeed succeed = (AdIdClient.Succeed) result;
                    advertisingInfo = new AdvertisingInfo(succeed.id, succeed.limitAdTracking);
                }
                adIdFetched.countDown();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected LoadResult doInBackground(Void... params) {
        try {
            // The boolean result is ignored: after the 10 s timeout the request goes ahead with
            // whatever id has been stored by then, possibly none.
            adIdFetched.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return new LoadResult(null, null, e);
        }
        AdvertisingInfo info = advertisingInfo;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(buildUri(info).toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try {
                int status = connection.getResponseCode();
                AdResponse response = new AdResponse(status,
                        status == HttpURLConnection.HTTP_OK ? read(connection.getInputStream()) : "");
                Exception error = status == HttpURLConnection.HTTP_OK ? null
                        : new IOException("Ad server answered " + status);
                return new LoadResult(info, response, error);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // A bad URL, a failed connection or a failed read all end here, with the id still
            // reported.
            return new LoadResult(info, null, e);
        }
    }

    @Override
    protected void onPostExecute(LoadResult result) {
        if (callback == null) {
            return;
        }
        if (result.exception == null) {
            callback.onLoaded(result.response, result);
        } else {
            callback.onFailed(result.response, result.exception, result);
        }
    }

    @NonNull
    private Uri buildUri(@Nullable AdvertisingInfo info) {
        Uri.Builder builder = Uri.parse(serverUrl).buildUpon()
                .appendPath("ad")
                .appendQueryParameter("group_id", mediaId.getMediaId())
                .appendQueryParameter("unit_id", mediaId.getMediaKey());
        // Without an id neither adid nor lat is sent; lat is "1" when tracking is limited, else
        // "0".
        if (info != null) {
            builder.appendQueryParameter("adid", info.getAdvertisingId())
                    .appendQueryParameter("lat", info.isLimitAdTracking() ? "1" : "0");
        }
        if (targeting != null) {
            builder.appendQueryParameter("child_directed", targeting.isChildDirectedTreatmentRequired() ? "1" : "0")
                    .appendQueryParameter("under_age_of_consent", targeting.isUnderAgeOfConsent() ? "1" : "0");
            if (targeting.getMaxAdContentRating() != null) {
                builder.appendQueryParameter("max_ad_content_rating", targeting.getMaxAdContentRating().name());
            }
        }
        // Global rather than per loader: every request built while an option is set carries its
        // platform name and version.
        MediationOption option = Lorlevik.getMediationOption();
        if (option != null) {
            builder.appendQueryParameter("mediation_platform", option.getPlatform().name())
                    .appendQueryParameter("mediation_version", option.getVersion());
        }
        return builder.build();
    }

    @NonNull
    private static String read(@NonNull InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is decoded at once, so a multi-byte UTF-8 character split across two
            // 4096-byte reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
