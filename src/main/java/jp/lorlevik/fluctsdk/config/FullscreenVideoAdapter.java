package jp.lorlevik.fluctsdk.config;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.internal.LegacyWorkaround;
import jp.lorlevik.fluctsdk.fullscreen.params.ParamsProvider;
import jp.lorlevik.fluctsdk.internal.request.AdLoaderFactory;
import jp.lorlevik.fluctsdk.shared.fullscreenads.FullscreenVideoSettings;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;

/**
 * Holds one FullscreenVideoLoader created on first use and reused until a failure or close clears
 * it.
 */
public class FullscreenVideoAdapter implements
        FullscreenVideoLoader.Listener {

    public interface Listener {
        void onStarted(@NonNull String appId, @NonNull String zoneId);

        void onOpened(@NonNull String appId, @NonNull String zoneId);

        void onClosed(@NonNull String appId, @NonNull String zoneId);

        void onFailedToLoad(@NonNull String appId, @NonNull String zoneId, @NonNull LorlevikErrorCode errorCode);

        void onShouldReward(@NonNull String appId, @NonNull String zoneId);

        void onLoaded(@NonNull String appId, @NonNull String zoneId);
    }

    @NonNull
    private final String appId;
    @NonNull
    private final String zoneId;
    /**
     * Weak so this object does not keep the Activity alive; every get() may return null.
     */
    @NonNull
    private WeakReference<Activity> activityRef;
    @NonNull
    private final FullscreenVideoSettings settings;
    @NonNull
    private final FullscreenVideoAdapter.Listener listener;
    @Nullable
    private FullscreenVideoLoader adapter;
    @NonNull
    private final AdLoaderFactory recorder;
    @NonNull
    private final List<ParamsProvider> paramsProviders;

    public FullscreenVideoAdapter(@NonNull String appId,
                                  @NonNull String zoneId,
                                  @NonNull Activity activity,
                                  @NonNull FullscreenVideoSettings settings,
                                  @NonNull FullscreenVideoAdapter.Listener listener,
                                  @NonNull AdLoaderFactory recorder,
                                  @NonNull List<ParamsProvider> paramsProviders) {
        this.appId = appId;
        this.zoneId = zoneId;
        this.activityRef = new WeakReference<>(activity);
        this.settings = settings;
        this.listener = listener;
        this.recorder = recorder;
        this.paramsProviders = paramsProviders;
    }

    /**
     * ("app1", "zoneA") -> "app1-zoneA". Ids containing '-' can collide: ("a-b", "c") and ("a",
     * "b-c") both give "a-b-c".
     */
    public static String combineKey(String appId, String zoneId) {
        return appId + "-" + zoneId;
    }

    public void loadAd(
            @NonNull final LorlevikAdRequestTargeting adRequestTargeting) {

        final Activity activity = this.activityRef.get();
        if (activity == null) {
            // Posted to the main looper, so the failure reaches the listener after loadAd returns
            // and on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onLoadFailed(appId, zoneId, LorlevikErrorCode.ILLEGAL_STATE);
                }
            });
            return;
        }

        // Reuses any existing loader, so a repeated loadAd calls load again on the same one.
        this.adapter = this.createAdapter(
                this.appId,
                this.zoneId,
                activity,
                this.settings
        );
        this.adapter.load(adRequestTargeting);
    }

    public boolean isReady() {
        Activity activity = activityRef.get();
        if (activity == null) return false;
        // Building the loader here attaches the activity as a side effect.
        this.adapter = createAdapter(appId, zoneId, activity, settings);
        return adapter.isReady();
    }

    public void show() {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onShowFailed(appId, zoneId, LorlevikErrorCode.ILLEGAL_STATE);
                }
            });
            return;
        }
        this.adapter = createAdapter(appId, zoneId, activityRef.get(), settings);
        this.adapter.show();
    }

    public boolean canPlay() {
        Activity activity = activityRef.get();
        if (activity == null) return false;
        this.adapter = createAdapter(appId, zoneId, activity, settings);
        return this.adapter.isReady();
    }

    public boolean isPlaying() {
        Activity activity = activityRef.get();
        if (activity == null) return false;
        this.adapter = createAdapter(appId, zoneId, activity, settings);
        return this.adapter.isPlaying();
    }

    private FullscreenVideoLoader createAdapter(
            @NonNull final String appId,
            @NonNull final String zoneId,
            @NonNull Activity activity,
            @NonNull FullscreenVideoSettings fullscreen_settings
    ) {
        // When a loader exists, the activity and settings passed in are ignored.
        if (this.adapter != null) return this.adapter;

        this.adapter = new FullscreenVideoLoader(
                appId,
                zoneId,
                fullscreen_settings,
                LogEventDataProvider.getInstance(activity.getApplicationContext()),
                LogEventRecorder.getInstance(activity.getApplicationContext()),
                this.recorder,
                this.paramsProviders);
        // The listener is set before attach so events raised during attach are received.
        this.adapter.setListener(this);
        this.adapter.attach(activity);
        return this.adapter;
    }

    @Override
    public void onComplete(String appId, String zoneId) {
        listener.onShouldReward(appId, zoneId);
    }

    @Override
    public void onReady(String appId, String zoneId) {
        this.listener.onLoaded(appId, zoneId);
    }

    @Override
    public void onLoadFailed(String appId, String zoneId, LorlevikErrorCode code) {
        // Clearing makes the next call build a fresh loader.
        this.clearAdapter();
        this.listener.onFailedToLoad(appId, zoneId, code);
    }

    @Override
    public void onShown(String appId, String zoneId) {
        this.listener.onOpened(appId, zoneId);
    }

    @Override
    public void onStarted(String appId, String zoneId) {
        this.listener.onStarted(appId, zoneId);
    }

    @Override
    public void onShowFailed(String appId, String zoneId, LorlevikErrorCode code) {
        // The listener has no show-failure method; show failures arrive as onFailedToLoad.
        this.clearAdapter();
        this.listener.onFailedToLoad(appId, zoneId, code);
    }

    @Override
    public void onClosed(String appId, String zoneId) {
        this.clearAdapter();
        this.listener.onClosed(appId, zoneId);
    }

    private void clearAdapter() {
        this.adapter = null;
    }

    public void attachActivity(@NonNull Activity activity) {
        // Replaced before createAdapter so a loader built here uses the new activity.
        this.activityRef = new WeakReference<>(activity);
        this.adapter = this.createAdapter(appId, zoneId, activityRef.get(), settings);
        this.adapter.attach(activity);

        // Applied only below API 17.
        if (Build.VERSION.SDK_INT < 17) {
            LegacyWorkaround.apply(activity);
        }
    }
}
