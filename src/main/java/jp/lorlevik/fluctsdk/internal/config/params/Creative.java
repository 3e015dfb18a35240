package jp.lorlevik.fluctsdk.internal.config.params;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import jp.lorlevik.fluctsdk.shared.AdNetwork;

/**
 * One creative of a unit's config: the custom event class to run, its priority, its params, and
 * the impression url of an ADNW creative. The load order and the pkv values are taken from the
 * config but not kept: nothing reads them.
 */
public class Creative {
    public enum AdType {
        ADNW
    }

    @NonNull
    private final String className;
    private final int priority;
    @Nullable
    private final String trackingUrl;
    @NonNull
    private final Map<String, String> params;
    @NonNull
    private final AdType adType;

    public Creative(@NonNull String className, int priority, int loadOrder, @Nullable String trackingUrl,
                    String pkvP, String pkvK, String pkvV, @NonNull Map<String, String> params,
                    @NonNull AdType adType) {
        this.className = className;
        this.priority = priority;
        this.trackingUrl = trackingUrl;
        this.params = params;
        this.adType = adType;
    }

    @NonNull
    public String getClassName() {
        return className;
    }

    public int getPriority() {
        return priority;
    }

    @NonNull
    public Map<String, String> getParams() {
        return params;
    }

    @NonNull
    public AdType getAdType() {
        return adType;
    }

    @Nullable
    public String getTrackingUrl() {
        return trackingUrl;
    }

    /**
     * The name of the AdNetwork whose custom event this creative runs; the class name when no
     * network declares it.
     */
    @NonNull
    public String getKey() {
        for (AdNetwork network : AdNetwork.values()) {
            if (className.equals(network.getRewardedVideoClassName())
                    || className.equals(network.getVideoInterstitialClassName())) {
                return network.name();
            }
        }
        return className;
    }
}
