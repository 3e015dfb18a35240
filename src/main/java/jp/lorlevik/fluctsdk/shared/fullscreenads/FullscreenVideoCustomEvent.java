package jp.lorlevik.fluctsdk.shared.fullscreenads;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.Map;

import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;

/**
 * One ad network's fullscreen video, driven by the SDK: load with the creative's params, then
 * show.
 */
public abstract class FullscreenVideoCustomEvent {
    public abstract void load(@NonNull Map<String, String> params, @NonNull Activity activity);

    public abstract void show(@NonNull Activity activity);

    @NonNull
    public abstract AdnetworkStatus loadStatus();

    @NonNull
    public abstract String getName();

    @NonNull
    public abstract String getSdkVersion();
}
