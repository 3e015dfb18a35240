/*
 * Wraps one mediation network's rewarded video custom event, built by reflection from a Creative,
 * and relays its events to a Callback through a small state machine. load moves to LOADING and,
 * for networks outside the no-timeout list, posts a 30 second timer on the handler. Whichever
 * arrives first, the network's load result or the timer, decides the outcome; later results are
 * dropped because they no longer find LOADING. show acts only in LOADED, and open, start, close,
 * play-failure and click events reach the callback only in PLAY. The reward event is forwarded in
 * any state.
 */
package jp.lorlevik.fluctsdk.config;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.internal.config.params.Creative;
import jp.lorlevik.fluctsdk.shared.AdNetwork;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.fullscreenads.FullscreenVideoCustomEvent;

public class RewardedVideoAdapter implements LorlevikRewardedVideoCustomEvent.Listener {
    /**
     * Each method receives the adapter as its first argument, so one callback can serve several
     * adapters and tell them apart.
     */
    interface Callback {
        void onLoaded(@NonNull RewardedVideoAdapter adapter);

        void onLoadFailed(@NonNull RewardedVideoAdapter adapter,
                          @NonNull LorlevikErrorCode errorCode,
                          @Nullable String description);

        void onOpened(@NonNull RewardedVideoAdapter adapter);

        void onStarted(@NonNull RewardedVideoAdapter adapter);

        void onClosed(@NonNull RewardedVideoAdapter adapter);

        void onPlayFailed(@NonNull RewardedVideoAdapter adapter,
                          @NonNull LorlevikErrorCode errorCode,
                          @NonNull String description);

        void onClicked(@NonNull RewardedVideoAdapter adapter);

        void onShouldReward(@NonNull RewardedVideoAdapter adapter);
    }

    /**
     * NOT_LOADED -> LOADING in load, LOADING -> LOADED on load, LOADED -> PLAY in show;
     * a load failure or the timer sends LOADING back to NOT_LOADED. Nothing here leaves PLAY.
     */
    enum State {NOT_LOADED, LOADING, LOADED, PLAY}

    /**
     * Its name is the description string sent with a timeout failure.
     */
    enum Reason {LORLEVIK_TIMEOUT}

    // Loads of these networks are not cut off by a timeout; every other network's load is
    // cut off after 30 s
    private static final Collection<String> noTimeoutClassNames = Collections.unmodifiableList(Arrays.asList(
            AdNetwork.MAIO.getRewardedVideoClassName(),
            AdNetwork.UNITY_ADS.getRewardedVideoClassName(),
            AdNetwork.AD_CORSA.getRewardedVideoClassName()
    ));

    private final LorlevikRewardedVideoCustomEvent customEvent;
    private final Creative creative;
    private final Callback callback;
    private final Handler handler;
    private State state;

    /**
     * Holds the most recently posted timer so handleLoaded and handleLoadFailed can cancel it; it
     * stays null for no-timeout networks, whose handlers never touch it.
     */
    private TimeoutTask timeoutTask;

    class TimeoutTask implements Runnable {
        @Override
        public void run() {
            // The LOADING check makes a timer that runs after the load already finished do
            // nothing, because handleLoaded or handleLoadFailed has moved state on by then.
            if (state == State.LOADING) {
                state = State.NOT_LOADED;
                callback.onLoadFailed(RewardedVideoAdapter.this,
                        LorlevikErrorCode.CONNECTION_TIMEOUT,
                        Reason.LORLEVIK_TIMEOUT.toString());
            }
        }
    }

    RewardedVideoAdapter(@NonNull Creative creative,
                         @NonNull Activity activity,
                         @NonNull Boolean testMode,
                         @NonNull Boolean debugMode,
                         @NonNull Callback callback,
                         @NonNull LorlevikAdRequestTargeting adRequestTargeting)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException,
            InstantiationException, IllegalAccessException {
        // new Handler() binds to the looper of the thread that constructs the adapter, so the
        // timeout runs on that thread, which must have a Looper.
        this(creative, activity, testMode, debugMode, callback, adRequestTargeting, new Handler(), State.NOT_LOADED);
    }

    RewardedVideoAdapter(@NonNull Creative creative,
                         @NonNull Activity activity,
                         @NonNull Boolean testMode,
                         @NonNull Boolean debugMode,
                         @NonNull Callback callback,
                         @NonNull LorlevikAdRequestTargeting adRequestTargeting,
                         Handler handler,
                         State state)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException,
            InstantiationException, IllegalAccessException {
        // The custom event is built first and given this adapter as its listener, so its callbacks
        // land in the on* methods below.
        this.customEvent =
                createCustomEvent(creative, activity, testMode, debugMode, this, adRequestTargeting);

        this.creative = creative;
        this.callback = callback;

        this.handler = handler;
        this.state = state;
    }

    static LorlevikRewardedVideoCustomEvent createCustomEvent(@NonNull Creative creative,
                                                           @NonNull Activity activity,
                                                           @NonNull Boolean testMode,
                                                           @NonNull Boolean debugMode,
                                                           @NonNull LorlevikRewardedVideoCustomEvent.Listener listener,
                                                           @NonNull LorlevikAdRequestTargeting adRequestTargeting)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // The config's class name is resolved under "jp.lorlevik.mediation.", e.g. "Foo" ->
        // "jp.lorlevik.mediation.Foo". The class must extend LorlevikRewardedVideoCustomEvent and have a
        // public constructor with exactly these six types (boxed Boolean, not boolean), or one of
        // the declared exceptions reaches the caller.
        return Class.forName("jp.lorlevik.mediation." + creative.getClassName())
                .asSubclass(LorlevikRewardedVideoCustomEvent.class)
                .getConstructor(Map.class,
                        Activity.class,
                        Boolean.class,
                        Boolean.class,
                        LorlevikRewardedVideoCustomEvent.Listener.class,
                        LorlevikAdRequestTargeting.class)
                .newInstance(creative.getParams(), activity, testMode, debugMode, listener, adRequestTargeting);
    }

    void load(Activity activity) {
        if (!isNoTimeoutAdapter()) startTimeout();
        // State is set before customEvent.load runs, so a result the network reports during that
        // call still passes the LOADING check in handleLoaded or handleLoadFailed.
        state = State.LOADING;
        customEvent.load(creative.getParams(), activity);
    }

    private boolean isNoTimeoutAdapter() {
        // Exact match on the creative's class name against the rewarded video class names of the
        // three listed networks.
        return noTimeoutClassNames.contains(creative.getClassName());
    }

    private void startTimeout() {
        timeoutTask = new TimeoutTask();
        // 30000 ms is 30 s after load; handleLoaded or handleLoadFailed cancels it, otherwise
        // TimeoutTask fails the load.
        handler.postDelayed(timeoutTask, 30000L);
    }

    void show(Activity activity) {
        // Outside LOADED this does nothing and reports nothing, so a show before loading finishes,
        // or a second show, is silently ignored.
        if (state == State.LOADED) {
            state = State.PLAY;
            customEvent.show(activity);
        }
    }

    boolean isReady() {
        // Answers from the network's own load status, not from state.
        return customEvent.loadStatus() == AdnetworkStatus.LOADED;
    }

    @NonNull
    public String getName() {
        return customEvent.getName();
    }

    @NonNull
    public String getSdkVersion() {
        return customEvent.getSdkVersion();
    }

    Creative getCreative() {
        return creative;
    }

    @Override
    @UiThread
    public void onClicked(@NonNull FullscreenVideoCustomEvent customEvent) {
        // The casts assume the event is always a LorlevikRewardedVideoCustomEvent; any other subclass
        // throws ClassCastException.
        handleClicked((LorlevikRewardedVideoCustomEvent) customEvent);
    }

    @Override
    @UiThread
    public void onClosed(@NonNull FullscreenVideoCustomEvent customEvent) {
        handleClosed((LorlevikRewardedVideoCustomEvent) customEvent);
    }

    @Override
    @UiThread
    public void onFailedToLoad(@NonNull FullscreenVideoCustomEvent customEvent,
                               @NonNull LorlevikErrorCode errorCode,
                               @Nullable String description) {
        handleLoadFailed((LorlevikRewardedVideoCustomEvent) customEvent, errorCode, description);
    }

    @Override
    @UiThread
    public void onFailedToPlay(@NonNull FullscreenVideoCustomEvent customEvent,
                               @NonNull LorlevikErrorCode errorCode,
                               @NonNull String description) {
        handlePlayFailed((LorlevikRewardedVideoCustomEvent) customEvent, errorCode, description);
    }

    @Override
    @UiThread
    public void onLoaded(@NonNull FullscreenVideoCustomEvent customEvent) {
        handleLoaded((LorlevikRewardedVideoCustomEvent) customEvent);
    }

    @Override
    @UiThread
    public void onOpened(@NonNull FullscreenVideoCustomEvent customEvent) {
        handleOpened((LorlevikRewardedVideoCustomEvent) customEvent);
    }

    @Override
    @UiThread
    public void onStarted(@NonNull FullscreenVideoCustomEvent customEvent) {
        handleStarted((LorlevikRewardedVideoCustomEvent) customEvent);
    }

    @Override
    @UiThread
    public void onShouledReward(@NonNull LorlevikRewardedVideoCustomEvent customEvent) {
        // Unlike the other events, the reward is forwarded without any state check.
        callback.onShouldReward(this);
    }

    @UiThread
    public void handleLoadFailed(@NonNull LorlevikRewardedVideoCustomEvent customEvent,
                                 @NonNull LorlevikErrorCode errorCode,
                                 @Nullable String description) {
        // Cancels the pending timer first; if it already fired, state is NOT_LOADED and this
        // failure is dropped, so the callback hears of at most one failure per load.
        if (!isNoTimeoutAdapter()) handler.removeCallbacks(timeoutTask);

        if (state == State.LOADING) {
            state = State.NOT_LOADED;
            callback.onLoadFailed(this, errorCode, description);
        }
    }

    @UiThread
    public void handleLoaded(@NonNull LorlevikRewardedVideoCustomEvent customEvent) {
        // Example: load at 0 s, the timer fires at 30 s and reports CONNECTION_TIMEOUT, and the
        // network reports loaded at 35 s; state is then NOT_LOADED, so this late success is
        // ignored and onLoaded is never called.
        if (!isNoTimeoutAdapter()) handler.removeCallbacks(timeoutTask);

        if (state == State.LOADING) {
            state = State.LOADED;
            callback.onLoaded(this);
        }
    }

    @UiThread
    public void handleOpened(@NonNull LorlevikRewardedVideoCustomEvent customEvent) {
        // Network events that arrive before show has moved state to PLAY are dropped, as for
        // start, close, play failure and click below.
        if (state == State.PLAY) callback.onOpened(this);
    }

    @UiThread
    public void handleStarted(@NonNull LorlevikRewardedVideoCustomEvent customEvent) {
        if (state == State.PLAY) callback.onStarted(this);
    }

    @UiThread
    public void handleClosed(@NonNull LorlevikRewardedVideoCustomEvent customEvent) {
        if (state == State.PLAY) callback.onClosed(this);
    }

    @UiThread
    public void handlePlayFailed(@NonNull LorlevikRewardedVideoCustomEvent customEvent,
                                 @NonNull LorlevikErrorCode errorCode,
                                 @NonNull String description) {
        if (state == State.PLAY) callback.onPlayFailed(this, errorCode, description);
    }

    @UiThread
    public void handleClicked(@NonNull LorlevikRewardedVideoCustomEvent customEvent) {
        if (state == State.PLAY) callback.onClicked(this);
    }
}
