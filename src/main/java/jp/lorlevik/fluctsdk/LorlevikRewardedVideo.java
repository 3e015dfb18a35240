/*
 * Gives one shared rewarded video per group and unit pair, kept for the life of the process in a
 * static map. getInstance must be called first, then setListener, loadAd, isAdLoaded and show.
 * Work is delegated to a FullscreenVideoAdapter that receives this object as its listener. Each
 * adapter event comes back through the on methods here, which pass it on to the current Listener,
 * if any.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.config.FullscreenVideoAdapter;
import jp.lorlevik.fluctsdk.config.FullscreenVideoLoader;
import jp.lorlevik.fluctsdk.fullscreen.params.AdColonyParamsBase;
import jp.lorlevik.fluctsdk.fullscreen.params.AppLovinParamsBase;
import jp.lorlevik.fluctsdk.fullscreen.params.LorlevikParamsBase;
import jp.lorlevik.fluctsdk.fullscreen.params.ParamsProvider;
import jp.lorlevik.fluctsdk.fullscreen.params.ZoneParamsBase;
import jp.lorlevik.fluctsdk.internal.request.AdLoaderFactory;

/**
 * The rewarded video of one unit, one instance per group and unit id. Loads through the ad
 * server and the networks it names, and passes each event on to its Listener.
 */
public class LorlevikRewardedVideo implements FullscreenVideoAdapter.Listener {
    public interface Listener {
        void onLoaded(String groupId, String unitId);

        void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode errorCode);

        void onStarted(String groupId, String unitId);

        void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode errorCode);

        void onOpened(String groupId, String unitId);

        void onShouldReward(String groupId, String unitId);

        void onClosed(String groupId, String unitId);
    }

    /**
     * Keyed by FullscreenVideoAdapter.combineKey and touched only inside the synchronized
     * getInstance. Entries are never removed, so a pair's first instance is reused from then on.
     */
    private static final Map<String, LorlevikRewardedVideo> instances = new HashMap<>();

    @NonNull
    private final FullscreenVideoAdapter adapter;
    @Nullable
    private Listener listener;

    private LorlevikRewardedVideo(@NonNull String groupId, @NonNull String unitId, @NonNull Activity activity,
                                  @NonNull LorlevikRewardedVideoSettings settings) {
        // Passing this as the adapter's listener is what makes the adapter's events reach the
        // forwarding methods below.
        this.adapter = new FullscreenVideoAdapter(groupId, unitId, activity, settings, this,
                new AdLoaderFactory(),
                Arrays.<ParamsProvider>asList(
                        new AdColonyParamsBase.AdColonyRewardedParams(),
                        new AdColonyParamsBase.AdColonyInterstitialParams(),
                        new AppLovinParamsBase.AppLovinParams(),
                        new LorlevikParamsBase.LorlevikRewardedParams(),
                        new LorlevikParamsBase.LorlevikInterstitialParams(),
                        new ZoneParamsBase.AdCorsaParams()));
    }

    /**
     * Settings that differ from those registered first throw IllegalArgumentException. A kept
     * instance is attached to the given activity.
     */
    @NonNull
    public static synchronized LorlevikRewardedVideo getInstance(@NonNull String groupId,
                                                                 @NonNull String unitId,
                                                                 @NonNull Activity activity,
                                                                 @NonNull LorlevikRewardedVideoSettings settings) {
        // Settings are registered before the lookup, so a conflicting settings object throws
        // before any instance is created or reused.
        FullscreenVideoLoader.registerSettings(settings);
        String key = FullscreenVideoAdapter.combineKey(groupId, unitId);
        LorlevikRewardedVideo rewardedVideo = instances.get(key);
        if (rewardedVideo == null) {
            rewardedVideo = new LorlevikRewardedVideo(groupId, unitId, activity, settings);
            instances.put(key, rewardedVideo);
        } else {
            // A kept instance keeps its original settings and only has the new activity attached.
            rewardedVideo.adapter.attachActivity(activity);
        }
        return rewardedVideo;
    }

    /**
     * Every caller for the same pair gets the same object, so a new listener replaces the previous
     * one for all of them; null drops events.
     */
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void loadAd(@NonNull LorlevikAdRequestTargeting targeting) {
        adapter.loadAd(targeting);
    }

    /**
     * Reports the adapter's readiness, which is the check to make before show.
     */
    public boolean isAdLoaded() {
        return adapter.isReady();
    }

    public void show() {
        adapter.show();
    }

    /**
     * Each forwarding method calls the listener only when one is set; otherwise the event is
     * dropped.
     */
    @Override
    public void onLoaded(@NonNull String groupId, @NonNull String unitId) {
        if (listener != null) {
            listener.onLoaded(groupId, unitId);
        }
    }

    @Override
    public void onFailedToLoad(@NonNull String groupId, @NonNull String unitId, @NonNull LorlevikErrorCode errorCode) {
        if (listener != null) {
            listener.onFailedToLoad(groupId, unitId, errorCode);
        }
    }

    @Override
    public void onStarted(@NonNull String groupId, @NonNull String unitId) {
        if (listener != null) {
            listener.onStarted(groupId, unitId);
        }
    }

    @Override
    public void onOpened(@NonNull String groupId, @NonNull String unitId) {
        if (listener != null) {
            listener.onOpened(groupId, unitId);
        }
    }

    @Override
    public void onShouldReward(@NonNull String groupId, @NonNull String unitId) {
        if (listener != null) {
            listener.onShouldReward(groupId, unitId);
        }
    }

    @Override
    public void onClosed(@NonNull String groupId, @NonNull String unitId) {
        if (listener != null) {
            listener.onClosed(groupId, unitId);
        }
    }
}
