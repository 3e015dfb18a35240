/*
 * Base class that network-specific rewarded custom events extend. Its only job is to keep the
 * Listener that a subclass uses to report load, play, click, close and reward events. Events are
 * tagged with the custom event that raised them.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import jp.lorlevik.fluctsdk.shared.fullscreenads.FullscreenVideoCustomEvent;

/**
 * The base of an ad network's rewarded video custom event. A subclass has a public constructor
 * (Map, Activity, Boolean, Boolean, Listener, LorlevikAdRequestTargeting), which may throw
 * AdnetworkCreativeParseException for params it cannot use, and reports to the listener.
 */
public abstract class LorlevikRewardedVideoCustomEvent extends FullscreenVideoCustomEvent {
    public interface Listener {
        void onLoaded(@NonNull FullscreenVideoCustomEvent customEvent);

        void onFailedToLoad(@NonNull FullscreenVideoCustomEvent customEvent,
                            @NonNull LorlevikErrorCode errorCode,
                            @Nullable String description);

        void onOpened(@NonNull FullscreenVideoCustomEvent customEvent);

        void onStarted(@NonNull FullscreenVideoCustomEvent customEvent);

        void onClosed(@NonNull FullscreenVideoCustomEvent customEvent);

        void onClicked(@NonNull FullscreenVideoCustomEvent customEvent);

        void onFailedToPlay(@NonNull FullscreenVideoCustomEvent customEvent,
                            @NonNull LorlevikErrorCode errorCode,
                            @NonNull String description);

        /**
         * Unlike the other events, the reward event takes the rewarded subclass type rather than
         * FullscreenVideoCustomEvent.
         */
        void onShouledReward(@NonNull LorlevikRewardedVideoCustomEvent customEvent);
    }

    /**
     * Protected and final, so a subclass reports through it and cannot swap it after construction.
     */
    @NonNull
    protected final Listener listener;

    /**
     * Keeps only the listener; params, activity, the two mode flags and targeting are left for the
     * subclass to use.
     */
    protected LorlevikRewardedVideoCustomEvent(@NonNull Map<String, String> params,
                                               @NonNull Activity activity,
                                               @NonNull Boolean testMode,
                                               @NonNull Boolean debugMode,
                                               @NonNull Listener listener,
                                               @Nullable LorlevikAdRequestTargeting targeting) {
        this.listener = listener;
    }
}
