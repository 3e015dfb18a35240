/*
 * Drives one fullscreen video ad unit for one group and unit id pair by lazily building a
 * FullscreenVideoLoader and relaying its callbacks to a Listener. Every public query or action
 * first goes through createLoader, which reuses the cached loader or builds one attached to the
 * current activity. Load failure, show failure and close each drop that cache, so the next call
 * builds a fresh loader. The activity is held weakly: once it is collected, loadAd and show report
 * ILLEGAL_STATE and the boolean queries return false. attachActivity swaps in a new activity for
 * later loaders.
 */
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

public class FullscreenVideoAdapter implements
        FullscreenVideoLoader.Listener {

    public interface Listener {
        void onStarted(@NonNull String groupId, @NonNull String unitId);

        void onOpened(@NonNull String groupId, @NonNull String unitId);

        void onClosed(@NonNull String groupId, @NonNull String unitId);

        void onFailedToLoad(@NonNull String groupId, @NonNull String unitId, @NonNull LorlevikErrorCode errorCode);

        void onShouldReward(@NonNull String groupId, @NonNull String unitId);

        void onLoaded(@NonNull String groupId, @NonNull String unitId);
    }

    @NonNull
    private final String groupId;
    @NonNull
    private final String unitId;
    @NonNull
    private WeakReference<Activity> activityRef;
    @NonNull
    private final FullscreenVideoSettings settings;
    @NonNull
    private final FullscreenVideoAdapter.Listener listener;
    @Nullable
    private FullscreenVideoLoader loader;
    @NonNull
    private final AdLoaderFactory loaderFactory;
    @NonNull
    private final List<ParamsProvider> paramsProviders;

    public FullscreenVideoAdapter(@NonNull String groupId,
                                  @NonNull String unitId,
                                  @NonNull Activity activity,
                                  @NonNull FullscreenVideoSettings settings,
                                  @NonNull FullscreenVideoAdapter.Listener listener,
                                  @NonNull AdLoaderFactory loaderFactory,
                                  @NonNull List<ParamsProvider> paramsProviders) {
        this.groupId = groupId;
        this.unitId = unitId;
        this.activityRef = new WeakReference<>(activity);
        this.settings = settings;
        this.listener = listener;
        this.loaderFactory = loaderFactory;
        this.paramsProviders = paramsProviders;
    }

    /**
     * ("g1", "u1") -> "g1-u1". Ids containing '-' can collide: ("a-b", "c") and ("a",
     * "b-c") both give "a-b-c".
     */
    public static String combineKey(String groupId, String unitId) {
        return groupId + "-" + unitId;
    }

    public void loadAd(
            @NonNull final LorlevikAdRequestTargeting adRequestTargeting) {

        final Activity activity = this.activityRef.get();
        // The failure is posted to the main looper instead of being called directly, so the
        // listener hears of it on the main thread after loadAd has returned; the ids come from
        // this adapter's fields.
        if (activity == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onLoadFailed(groupId, unitId, LorlevikErrorCode.ILLEGAL_STATE);
                }
            });
            return;
        }

        // Reuses a cached loader if one exists, so a second loadAd before any failure or close
        // loads through the same loader instance.
        this.loader = this.createLoader(
                this.groupId,
                this.unitId,
                activity,
                this.settings
        );
        this.loader.load(adRequestTargeting);
    }

    public boolean isReady() {
        Activity activity = activityRef.get();
        if (activity == null) return false;
        // Even a status query builds and attaches a loader when none is cached.
        this.loader = createLoader(groupId, unitId, activity, settings);
        return loader.isReady();
    }

    public void show() {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onShowFailed(groupId, unitId, LorlevikErrorCode.ILLEGAL_STATE);
                }
            });
            return;
        }
        // A cached loader is shown as is, still attached to whichever activity it already had;
        // only a newly built loader gets the current activity.
        this.loader = createLoader(groupId, unitId, activityRef.get(), settings);
        this.loader.show();
    }

    public boolean canPlay() {
        Activity activity = activityRef.get();
        if (activity == null) return false;
        this.loader = createLoader(groupId, unitId, activity, settings);
        return this.loader.isReady();
    }

    public boolean isPlaying() {
        Activity activity = activityRef.get();
        if (activity == null) return false;
        this.loader = createLoader(groupId, unitId, activity, settings);
        return this.loader.isPlaying();
    }

    private FullscreenVideoLoader createLoader(
            @NonNull final String groupId,
            @NonNull final String unitId,
            @NonNull Activity activity,
            @NonNull FullscreenVideoSettings videoSettings
    ) {
        // A cached loader wins, and the groupId, unitId, activity and settings arguments are then
        // ignored; they only take effect when a new loader is built.
        if (this.loader != null) return this.loader;

        this.loader = new FullscreenVideoLoader(
                groupId,
                unitId,
                videoSettings,
                LogEventDataProvider.getInstance(activity.getApplicationContext()),
                LogEventRecorder.getInstance(activity.getApplicationContext()),
                this.loaderFactory,
                this.paramsProviders);
        // Registering this adapter is how loader events reach the on* methods below.
        this.loader.setListener(this);
        this.loader.attach(activity);
        return this.loader;
    }

    @Override
    public void onComplete(String groupId, String unitId) {
        // Loader completion reaches the app as a reward, not as a separate completion event.
        listener.onShouldReward(groupId, unitId);
    }

    @Override
    public void onReady(String groupId, String unitId) {
        this.listener.onLoaded(groupId, unitId);
    }

    @Override
    public void onLoadFailed(String groupId, String unitId, LorlevikErrorCode code) {
        // The cache is dropped before the listener runs, so a loadAd made from inside
        // onFailedToLoad builds a new loader instead of reusing the failed one.
        this.clearLoader();
        this.listener.onFailedToLoad(groupId, unitId, code);
    }

    @Override
    public void onShown(String groupId, String unitId) {
        this.listener.onOpened(groupId, unitId);
    }

    @Override
    public void onStarted(String groupId, String unitId) {
        this.listener.onStarted(groupId, unitId);
    }

    @Override
    public void onShowFailed(String groupId, String unitId, LorlevikErrorCode code) {
        // Show failures reach the app through onFailedToLoad; the Listener declares no
        // show-failure method.
        this.clearLoader();
        this.listener.onFailedToLoad(groupId, unitId, code);
    }

    @Override
    public void onClosed(String groupId, String unitId) {
        // Clearing on close means the next load or query after the ad is dismissed starts with a
        // new loader.
        this.clearLoader();
        this.listener.onClosed(groupId, unitId);
    }

    private void clearLoader() {
        this.loader = null;
    }

    public void attachActivity(@NonNull Activity activity) {
        // Replaced before createLoader so a loader built here uses the new activity.
        this.activityRef = new WeakReference<>(activity);
        // If a loader is already cached it is kept and attached to the new activity below;
        // otherwise the new loader is built for this activity.
        this.loader = this.createLoader(groupId, unitId, activityRef.get(), settings);
        this.loader.attach(activity);

        // The LegacyWorkaround step runs only on API levels below 17, after the loader is
        // attached.
        if (Build.VERSION.SDK_INT < 17) {
            LegacyWorkaround.apply(activity);
        }
    }
}
