/*
 * Built by AdLoader from a successful id lookup and sent as the adid and lat query parameters, lat
 * being "1" when tracking is limited; the log event builder records the same two values.
 */
package jp.lorlevik.fluctsdk.shared;

import androidx.annotation.NonNull;

/**
 * The advertising id and whether the user limits ad tracking.
 */
public class AdvertisingInfo {
    @NonNull
    private final String advertisingId;
    private final boolean limitAdTracking;

    public AdvertisingInfo(@NonNull String advertisingId, boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    @NonNull
    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }
}
