package jp.lorlevik.fluctsdk;

import androidx.annotation.NonNull;

/**
 * The mediation platform that loads this SDK, and its version; both go into the ad request.
 */
public class MediationOption {
    public enum MediationPlatform {
        GOOGLE_MOBILE_ADS
    }

    @NonNull
    private final MediationPlatform platform;
    @NonNull
    private final String version;

    public MediationOption(@NonNull MediationPlatform platform, @NonNull String version) {
        this.platform = platform;
        this.version = version;
    }

    @NonNull
    public MediationPlatform getPlatform() {
        return platform;
    }

    @NonNull
    public String getVersion() {
        return version;
    }
}
