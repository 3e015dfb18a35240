package jp.lorlevik.fluctsdk.internal.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.shared.MediaId;

/**
 * Creates the request of one unit to the ad server.
 */
public class AdLoaderFactory {
    public static final String DEFAULT_SERVER_URL = "https://sdk.lorlevik.jp";

    @NonNull
    private static volatile String serverUrl = DEFAULT_SERVER_URL;

    /**
     * Points every later request at another ad server; null goes back to the default.
     */
    public static void setServerUrl(@Nullable String url) {
        serverUrl = url == null ? DEFAULT_SERVER_URL : url;
    }

    @NonNull
    public AdLoader createLoader(@NonNull Context context,
                                 @NonNull MediaId mediaId,
                                 @Nullable LorlevikAdRequestTargeting targeting) {
        return new AdLoader(context.getApplicationContext(), serverUrl, mediaId, targeting);
    }
}
