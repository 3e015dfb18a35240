package jp.lorlevik.fluctsdk.shared.fullscreenads;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * The app's local settings for fullscreen video ads.
 */
public interface FullscreenVideoSettings {
    boolean isTestMode();

    boolean isDebugMode();

    /**
     * Whether the network a creative belongs to (Creative.getKey()) is switched on locally.
     */
    boolean isActive(@NonNull String key);

    /**
     * Each network's key and whether it is switched on.
     */
    @NonNull
    Map<String, Boolean> getAdNetworkStatus();
}
