/*
 * Fetches the device's advertising ID and limit-ad-tracking flag away from the main thread and
 * hands the outcome to a callback. The public constructor wires in a provider that calls the Play
 * services AdvertisingIdClient, and the three-argument constructor lets another provider be
 * substituted. doInBackground wraps the fetch as a Succeed or Failed result. onPostExecute, which
 * AsyncTask runs on the main thread, passes that result to the callback.
 */
package jp.lorlevik.fluctsdk.adid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import jp.lorlevik.fluctsdk.shared.adid.AdIdClient;

/**
 * 広告識別子を非同期に取得する。<br>
 */
public class AdIdFetcher extends AsyncTask<Void, Void, AdIdClient.Result> {

    /**
     * The context is held for the whole run so the provider can use it in the background step,
     * which is why the lint warning about keeping it in a task is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    @NonNull private final Context context;
    @NonNull private final AdIdClient.Callback callback;
    @NonNull private final InfoProvider infoProvider;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param callback コールバック
     */
    public AdIdFetcher(
            @NonNull Context context,
            @NonNull AdIdClient.Callback callback) {
        this(context, callback, new InfoProvider() {
            @NonNull
            @Override
            public AdvertisingIdClient.Info fetch(@NonNull Context context) throws GooglePlayServicesNotAvailableException, IOException, GooglePlayServicesRepairableException {
                return AdvertisingIdClient.getAdvertisingIdInfo(context);
            }
        });
    }

    public AdIdFetcher(
            @NonNull Context context,
            @NonNull AdIdClient.Callback callback,
            @NonNull InfoProvider infoProvider) {
        this.context = context;
        this.callback = callback;
        this.infoProvider = infoProvider;
    }

    @Override
    protected AdIdClient.Result doInBackground(Void... params) {
        try {
            AdvertisingIdClient.Info info = infoProvider.fetch(context);
            return new AdIdClient.Succeed(info.getId(), info.isLimitAdTrackingEnabled());
        } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            return new AdIdClient.Failed(e);
        }
    }

    @Override
    protected void onPostExecute(AdIdClient.Result result) {
        super.onPostExecute(result);
        callback.onResult(result);
    }

    /**
     * Seam between the task and the ID lookup: fetch returns non-null info or throws one of the
     * listed exceptions, each of which doInBackground maps to Failed.
     */
    interface InfoProvider {
        @NonNull
        AdvertisingIdClient.Info fetch(@NonNull Context context)
            throws GooglePlayServicesNotAvailableException, IOException, GooglePlayServicesRepairableException;
    }
}
