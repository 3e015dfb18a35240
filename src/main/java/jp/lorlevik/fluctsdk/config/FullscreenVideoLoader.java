/*
 * Drives one rewarded-video placement from request to close. load asks an AdLoader for the
 * placement's config. On success, loadCreatives parses it with CreativeParser, builds one
 * RewardedVideoAdapter per usable creative, sorts them by priority and starts the first. Adapters
 * report back through the Callback methods. These move a single state field from NOT_LOADED
 * through LOADING, LOADED and PLAY and back, and walk a waterfall by advancing currentIndex
 * whenever an adapter fails to load. Each step is recorded as a log event and forwarded to the
 * optional Listener. attach must come before load, because load, startAdapter and show read the
 * context and activity reference it sets.
 */
package jp.lorlevik.fluctsdk.config;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.internal.DebugFlags;
import jp.lorlevik.fluctsdk.internal.ErrorMapper;
import jp.lorlevik.fluctsdk.internal.config.params.Creative;
import jp.lorlevik.fluctsdk.internal.config.params.Creative.AdType;
import jp.lorlevik.fluctsdk.fullscreen.params.ParamsProvider;
import jp.lorlevik.fluctsdk.internal.request.AdLoader;
import jp.lorlevik.fluctsdk.internal.request.AdLoaderFactory;
import jp.lorlevik.fluctsdk.internal.request.AdResponse;
import jp.lorlevik.fluctsdk.shared.AdNetwork;
import jp.lorlevik.fluctsdk.shared.AdnetworkCreativeParseException;
import jp.lorlevik.fluctsdk.shared.AdvertisingInfo;
import jp.lorlevik.fluctsdk.shared.MediaId;
import jp.lorlevik.fluctsdk.shared.fullscreenads.FullscreenVideoSettings;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;
import jp.lorlevik.fluctsdk.shared.logevent.LogEvent;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;
import jp.lorlevik.fluctsdk.shared.network.AdEventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class FullscreenVideoLoader implements RewardedVideoAdapter.Callback {
    /**
     * Each notification names the placement by mediaId and mediaKey. onLoadFailed is raised for
     * the placement as a whole: when the request, the config or the entire waterfall fails, or
     * when the activity is gone at start.
     */
    public interface Listener {
        void onReady(String mediaId, String mediaKey);
        void onComplete(String mediaId, String mediaKey);
        void onShown(String mediaId, String mediaKey);
        void onStarted(String mediaId, String mediaKey);
        void onClosed(String mediaId, String mediaKey);
        void onShowFailed(String mediaId, String mediaKey, LorlevikErrorCode code);
        void onLoadFailed(String mediaId, String mediaKey, LorlevikErrorCode code);
    }

    /**
     * NOT_LOADED allows load. LOADING is set by startAdapter while an adapter fetches, LOADED when
     * the current adapter reports ready, and PLAY once playback starts. onClosed, onPlayFailed and
     * an exhausted waterfall return to NOT_LOADED, so the same loader can be loaded again.
     */
    enum State {
        NOT_LOADED,
        LOADING,
        LOADED,
        PLAY,
    }
    private final String mediaId;
    private final String mediaKey;
    private final FullscreenVideoSettings videoSettings;
    private final LogEventDataProvider dataProvider;
    private final LogEventRecorder logRecorder;
    @Nullable
    private List<RewardedVideoAdapter> adapters;
    /**
     * Stays -1 until the waterfall starts. After that it is the position of the adapter currently
     * loading or loaded, and each adapter callback compares its sender with the entry here.
     */
    private int currentIndex;
    private State state;
    @Nullable
    private AdvertisingInfo advertisingInfo;
    /**
     * Weak, so the loader does not keep the activity alive. Set by attach and read when adapters
     * are built, started and shown.
     */
    private WeakReference<Activity> activityRef;
    private final List<ParamsProvider> paramsProviders;
    @VisibleForTesting
    static boolean shouldLogInit = true;
    @NonNull
    private AdLoaderFactory loaderFactory;
    @Nullable
    private LorlevikAdRequestTargeting targeting;
    private Context context;
    @Nullable
    private Listener listener;

    private static final FullscreenVideoLogEventBuilder.EndpointType endpointType =
            FullscreenVideoLogEventBuilder.EndpointType.REWARDED;

    public FullscreenVideoLoader(
            final String mediaId,
            final String mediaKey,
            final FullscreenVideoSettings videoSettings,
            final LogEventDataProvider dataProvider,
            final LogEventRecorder logRecorder,
            @NonNull AdLoaderFactory loaderFactory,
            final List<ParamsProvider> paramsProviders) {

        this.mediaId = mediaId;
        this.mediaKey = mediaKey;
        this.videoSettings = videoSettings;
        this.dataProvider = dataProvider;
        this.logRecorder = logRecorder;
        this.currentIndex = -1;
        this.state = State.NOT_LOADED;
        this.paramsProviders = paramsProviders;
        this.loaderFactory = loaderFactory;
        if (shouldLogInit) {
            shouldLogInit = false;
            // Rewarded Video 初期化ログ
            final LogEvent initEvent =
                    newEventBuilder(FullscreenVideoLogEventBuilder.Event.INIT)
                            .setActivations(videoSettings.getAdNetworkStatus())
                            .build();
            this.logRecorder.addEvent(initEvent);
        }
    }

    // 一つのSDK/Appライフサイクル内では異なるFullscreenVideoSettingsの
    // 登録を許可しない
    @Nullable
    @VisibleForTesting
    public static Integer settingsHash = null;
    /**
     * The first registered settings fix the hash. A later call whose settings have a different
     * hashCode throws IllegalArgumentException unless DebugFlags.debug is set, in which case the
     * check is skipped and the first hash is kept. Example: registering A then A passes, while A
     * then B throws. The check runs before the store, so the very first call always passes.
     */
    public static void registerSettings(@NonNull  FullscreenVideoSettings settings) {
        checkSettingsConsistency(settings);
        storeSettingsHash(settings);
    }
    private static void checkSettingsConsistency(@NonNull FullscreenVideoSettings settings) {
        boolean enableSettingsConsistencyCheck = !DebugFlags.debug;
        if (enableSettingsConsistencyCheck) {
            if (settingsHash != null && settingsHash != settings.hashCode()) {
                throw new IllegalArgumentException(
                        String.format(Locale.ROOT,
                                "Different settings are not allowed. " +
                                        "Expected hashCode is %d, " +
                                        "Actual is %d.",
                                settingsHash,
                                settings.hashCode()));
            }
        }
    }
    private static void storeSettingsHash(@NonNull FullscreenVideoSettings settings) {
        // 初回のみ保持
        if (settingsHash == null) {
            settingsHash = settings.hashCode();
        }
    }

    public void load(@Nullable LorlevikAdRequestTargeting targeting) {
        try {
            // Only a loader in NOT_LOADED sends a request; calls while loading, loaded or playing
            // are ignored. The state is not changed here but later in startAdapter, so it stays
            // NOT_LOADED when the request or config fails and load can be retried.
            if (this.state != State.NOT_LOADED) {
                return;
            }

            this.targeting = targeting;
            // Uses the application context stored by attach.
            AdLoader loader = loaderFactory.createLoader(
                    this.context,
                    new MediaId(this.mediaId, this.mediaKey),
                    this.targeting);

            loader.setCallback(new AdLoader.Callback() {
                @Override
                public void onLoaded(AdResponse adResponse, AdLoader.LoadResult result) {
                    try {
                        advertisingInfo = result.getAdvertisingInfo();
                        loadCreatives(adResponse);
                    } catch (Exception e) {
                        reportCrash(e);
                        throw e;
                    }
                }

                @Override
                public void onFailed(
                        @Nullable AdResponse response,
                        final Exception e,
                        AdLoader.LoadResult result) {
                    advertisingInfo = result.getAdvertisingInfo();
                    LorlevikErrorCode code = ErrorMapper.toErrorCode(response, e);
                    FullscreenVideoLogEventBuilder.Event resultCode;
                    // Only NO_ADS is logged as NO_CONTENT, and every other mapped code as
                    // FAILED_REQUEST. The listener receives the mapped code in both cases.
                    if (code == LorlevikErrorCode.NO_ADS) {
                        resultCode = FullscreenVideoLogEventBuilder.Event.NO_CONTENT;
                    } else {
                        resultCode = FullscreenVideoLogEventBuilder.Event.FAILED_REQUEST;
                    }

                    final LogEvent rewardedVideoLogEvent =
                            newEventBuilder(resultCode)
                                    .setErrorCode(code)
                                    .build();
                    logRecorder.addEvent(rewardedVideoLogEvent);
                    FullscreenVideoLoader.this.logEvent(rewardedVideoLogEvent);

                    if (FullscreenVideoLoader.this.listener != null) {
                        FullscreenVideoLoader.this.listener.onLoadFailed(
                                FullscreenVideoLoader.this.mediaId,
                                FullscreenVideoLoader.this.mediaKey,
                                code
                        );
                    }
                }
            });

            // Runs on AsyncTask's shared thread pool rather than the serial default executor, so
            // the request does not queue behind other AsyncTasks.
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            reportCrash(e);
            throw e;
        }
    }

    /**
     * Reports NOT_READY unless an ad is loaded or playing, and ILLEGAL_STATE when the attached
     * activity has been collected.
     */
    public void show() {
        try {
            if (adapters == null || (state != State.LOADED && state != State.PLAY)) {
                if (listener != null) {
                    listener.onShowFailed(this.mediaId, this.mediaKey,
                            LorlevikErrorCode.NOT_READY);
                }
                return;
            }
            Activity activity = activityRef.get();
            if (activity == null) {
                if (listener != null) {
                    listener.onShowFailed(this.mediaId, this.mediaKey,
                            LorlevikErrorCode.ILLEGAL_STATE);
                }
                return;
            }
            // currentIndex still points at the adapter that reported ready, because the waterfall
            // stops advancing once one succeeds. A call made during PLAY is passed to that same
            // adapter.
            adapters.get(currentIndex).show(activity);
        } catch (Exception e) {
            reportCrash(e);
            throw e;
        }
    }

    private void loadCreatives(AdResponse response) {
        // The allowed set is every rewarded-video and video-interstitial class name that any
        // AdNetwork declares; the parser drops creatives naming anything else.
        Set<String> classNames = new HashSet<>();

        for (AdNetwork network : AdNetwork.values()) {
            if (network.getRewardedVideoClassName() != null) {
                classNames.add(network.getRewardedVideoClassName());
            }
            if (network.getVideoInterstitialClassName() != null) {
                classNames.add(network.getVideoInterstitialClassName());
            }
        }

        final LogEvent rewardedVideoLogEvent;
        final CreativeParser parser =
                new CreativeParser(videoSettings, paramsProviders, classNames);
        // A problem in a single creative is logged as CREATIVE_PARSE_ERROR with the offending
        // JSON, which may be null, and the load continues with the remaining creatives.
        parser.setListener(new CreativeParser.ParseListener() {
            @Override
            public void onParseError(@Nullable final JSONObject creativeJson, Exception e) {
                final LogEvent event = newEventBuilder(
                        FullscreenVideoLogEventBuilder.Event.CREATIVE_PARSE_ERROR)
                        .setErrorCode(LorlevikErrorCode.WRONG_CONFIGURATION)
                        .setCreativeJson(creativeJson)
                        .setStackTrace(Log.getStackTraceString(e))
                        .build();
                logRecorder.addEvent(event);
                logEvent(event);
            }
        });

        final AdConfig adConfig;
        try {
            adConfig = parser.parse(response.getBody());
        } catch (JSONException e) {
            // JSON解析失敗（ここでAdConfigの生成を失敗すると全体が失敗する）
            rewardedVideoLogEvent = newEventBuilder(
                    FullscreenVideoLogEventBuilder.Event.FAILED_MAKE_AD_CONFIG)
                    .setErrorCode(LorlevikErrorCode.WRONG_CONFIGURATION)
                    .setStackTrace(Log.getStackTraceString(e))
                    .build();
            logRecorder.addEvent(rewardedVideoLogEvent);
            logEvent(rewardedVideoLogEvent);
            if (listener != null) {
                listener.onLoadFailed(this.mediaId, this.mediaKey,
                        LorlevikErrorCode.WRONG_CONFIGURATION);
            }
            return;
        }

        // Reached when the creatives array is empty or every entry was rejected or filtered out as
        // inactive. The state stays NOT_LOADED, so load can be called again.
        if (adConfig.getCreatives().size() == 0) {
            // 有効なCreativeが一件もない
            rewardedVideoLogEvent = newEventBuilder(
                    FullscreenVideoLogEventBuilder.Event.FAILED_MAKE_AD_CONFIG)
                    .setErrorCode(LorlevikErrorCode.WRONG_CONFIGURATION)
                    .build();
            logRecorder.addEvent(rewardedVideoLogEvent);
            logEvent(rewardedVideoLogEvent);
            if (listener != null) {
                listener.onLoadFailed(this.mediaId, this.mediaKey,
                        LorlevikErrorCode.WRONG_CONFIGURATION);
            }
            return;
        }

        adapters = createAdapters(adConfig);
        // Set back to null so show and isReady keep treating the placement as not loaded.
        if (adapters.size() == 0) {
            adapters = null;
            // Creativeの生成失敗（一件もAdapterが生成できない）
            rewardedVideoLogEvent = newEventBuilder(
                    FullscreenVideoLogEventBuilder.Event.FAILED_MAKE_ADAPTERS)
                    .setErrorCode(LorlevikErrorCode.WRONG_CONFIGURATION)
                    .build();
            logRecorder.addEvent(rewardedVideoLogEvent);
            logEvent(rewardedVideoLogEvent);
            if (listener != null) {
                listener.onLoadFailed(this.mediaId, this.mediaKey,
                        LorlevikErrorCode.WRONG_CONFIGURATION);
            }
            return;
        }

        // The waterfall starts at index 0, the creative with the smallest priority value, after an
        // event marking the start of the request sequence.
        currentIndex = 0;
        rewardedVideoLogEvent = newEventBuilder(
                FullscreenVideoLogEventBuilder.Event.REQUEST_LORLEVIK).build();
        logRecorder.addEvent(rewardedVideoLogEvent);
        logEvent(rewardedVideoLogEvent);
        startAdapter(adapters, currentIndex);
    }

    @VisibleForTesting
    List<RewardedVideoAdapter> createAdapters(final AdConfig adConfig) {
        List<RewardedVideoAdapter> result = new ArrayList<>();
        for (final Creative creative : adConfig.getCreatives()) {
            try {
                // Test and debug mode from local settings apply only when the config does not ask
                // to ignore them; with ignore_local_settings true, both flags are false.
                final RewardedVideoAdapter adapter = new RewardedVideoAdapter(
                        creative,
                        activityRef.get(),
                        !adConfig.isIgnoreLocalSettings() && videoSettings.isTestMode(),
                        !adConfig.isIgnoreLocalSettings() && videoSettings.isDebugMode(),
                        this,
                        this.targeting);
                result.add(adapter);
            } catch (final Throwable error) {
                final LogEvent rewardedVideoLogEvent;
                Throwable t = error;
                // An InvocationTargetException carries the real failure as its target. Unwrapping
                // it lets an AdnetworkCreativeParseException keep its own error code, while
                // anything else is logged as WRONG_CONFIGURATION.
                if (t instanceof InvocationTargetException) {
                    t = ((InvocationTargetException) t).getTargetException();
                }
                if (t instanceof AdnetworkCreativeParseException) {
                    rewardedVideoLogEvent = newEventBuilder(
                            FullscreenVideoLogEventBuilder.Event.CREATIVE_PARSE_ERROR)
                            .setErrorCode(((AdnetworkCreativeParseException) t).errorCode)
                            .setCreative(creative)
                            .setStackTrace(Log.getStackTraceString(t))
                            .build();
                } else {
                    rewardedVideoLogEvent = newEventBuilder(
                            FullscreenVideoLogEventBuilder.Event.CREATIVE_PARSE_ERROR)
                            .setErrorCode(LorlevikErrorCode.WRONG_CONFIGURATION)
                            .setCreative(creative)
                            .setStackTrace(Log.getStackTraceString(t))
                            .build();
                }
                logRecorder.addEvent(rewardedVideoLogEvent);
                logEvent(rewardedVideoLogEvent);
            }
        }

        // Ascending by priority value: creatives with priorities 3, 1 and 2 are tried in the order
        // 1, 2, 3.
        Collections.sort(result, new Comparator<RewardedVideoAdapter>() {
            @Override
            public int compare(RewardedVideoAdapter d1, RewardedVideoAdapter d2) {
                return d1.getCreative().getPriority() < d2.getCreative().getPriority() ? -1 : 1;
            }
        });

        return result;
    }

    @VisibleForTesting
    void startAdapter(List<RewardedVideoAdapter> adapters, int currentIndex) {
        RewardedVideoAdapter adapter = adapters.get(currentIndex);
        Activity activity = this.activityRef.get();
        // When the activity has been collected, the placement fails with ILLEGAL_STATE and the
        // state is left as it was.
        if (adapter == null || activity == null) {
            if (listener != null) {
                listener.onLoadFailed(this.mediaId, this.mediaKey,
                        LorlevikErrorCode.ILLEGAL_STATE);
            }
            return;
        }
        // The state moves to LOADING before adapter.load, so a callback the adapter makes during
        // load already passes the state check in onLoaded and onLoadFailed.
        this.state = State.LOADING;
        adapter.load(activity);
        final LogEvent rewardedVideoLogEvent = newEventBuilder(
            FullscreenVideoLogEventBuilder.Event.REQUEST_ADNW)
            .setCreative(adapter.getCreative())
            .setAdapter(adapter)
            .build();
        logRecorder.addEvent(rewardedVideoLogEvent);
        logEvent(rewardedVideoLogEvent);
    }

    private FullscreenVideoLogEventBuilder newEventBuilder(
            FullscreenVideoLogEventBuilder.Event event) {
        // Each event carries the placement ID, data provider, settings and the latest advertising
        // info. That info is null for events logged before the loader responds, such as INIT.
        FullscreenVideoLogEventBuilder builder =
                new FullscreenVideoLogEventBuilder(endpointType, event)
                        .setMediaId(new MediaId(this.mediaId, this.mediaKey))
                        .setDataProvider(dataProvider)
                        .setSettings(videoSettings)
                        .setAdInfo(advertisingInfo);

        // Targeting is attached only once load has stored a non-null value.
        if (targeting != null) {
            builder.setUserTargetingInfo(targeting);
        }

        return builder;
    }

    /**
     * Call sites always record to logRecorder themselves; this only echoes the event to logcat
     * when the settings enable debug mode.
     */
    private void logEvent(final LogEvent event) {
        if (!isDebugMode()) {
            return;
        }
        Log.d("[LorlevikSDK]", event.logMessage());
    }

    public boolean isTestMode() {
        return videoSettings.isTestMode();
    }

    public boolean isDebugMode() {
        return videoSettings.isDebugMode();
    }

    public boolean isPlaying() {
        return this.state == State.PLAY;
    }

    public boolean isReady() {
        try {
            // The null check short-circuits while currentIndex is still -1. Readiness is whatever
            // the current adapter reports, independent of the state field.
            return this.adapters != null && this.adapters.get(currentIndex).isReady();
        } catch (Exception e) {
            reportCrash(e);
            throw e;
        }
    }

    @Override
    public void onLoaded(
            final RewardedVideoAdapter sender) {
        try {
            // Each adapter callback accepts only the expected state and only the adapter at
            // currentIndex, so late calls from earlier adapters in the waterfall, or calls after
            // close, are ignored.
            if (this.state != State.LOADING) {
                return;
            }
            if (sender != this.adapters.get(currentIndex)) {
                return;
            }
            this.state = State.LOADED;

            final LogEvent rewardedVideoLogEvent = newEventBuilder(
                    FullscreenVideoLogEventBuilder.Event.READY)
                    .setCreative(sender.getCreative())
                    .setAdapter(sender)
                    .build();
            logRecorder.addEvent(rewardedVideoLogEvent);
            logEvent(rewardedVideoLogEvent);
            if (listener != null) {
                listener.onReady(this.mediaId, this.mediaKey);
            }
        } catch (Exception e) {
            reportCrash(e);
            throw e;
        }
    }

    @Override
    public void onLoadFailed(
            final RewardedVideoAdapter sender,
            final LorlevikErrorCode errorCode,
            @Nullable final String nativeErrorCode) {
        try {
            if (this.state != State.LOADING) {
                return;
            }
            if (sender != this.adapters.get(currentIndex)) {
                return;
            }
            final LogEvent rewardedVideoLogEvent = newEventBuilder(
                    FullscreenVideoLogEventBuilder.Event.FAILED_READY)
                    .setCreative(sender.getCreative())
                    .setAdapter(sender)
                    .setErrorCode(errorCode)
                    .setAdnwErrorCode(nativeErrorCode)
                    .build();
            logRecorder.addEvent(rewardedVideoLogEvent);
            logEvent(rewardedVideoLogEvent);

            // Last-adapter check: with three adapters, failing at index 0 or 1 advances to the
            // next. Failing at index 2 gives 3 - 1 <= 2, so the placement logs NOFILL, returns to
            // NOT_LOADED and reports NO_ADS. The adapter's own error code goes only into the log
            // events.
            if (adapters.size() - 1 <= currentIndex) {
                this.state = State.NOT_LOADED;

                final LogEvent failedEvent = newEventBuilder(
                        FullscreenVideoLogEventBuilder.Event.NOFILL)
                        .setCreative(sender.getCreative())
                        .setAdapter(sender)
                        .setErrorCode(errorCode)
                        .setAdnwErrorCode(nativeErrorCode)
                        .build();
                logRecorder.addEvent(failedEvent);
                logEvent(failedEvent);
                if (listener != null) {
                    listener.onLoadFailed(this.mediaId, this.mediaKey, LorlevikErrorCode.NO_ADS);
                }
            } else {
                // 次の広告があればロードする
                currentIndex += 1;
                // startAdapter sets LOADING again and logs a network request event for the next
                // creative.
                startAdapter(adapters, currentIndex);
            }
        } catch (Exception e) {
            reportCrash(e);
            throw e;
        }
    }

    @Override
    public void onShouldReward(
            final RewardedVideoAdapter sender) {
        try {
            // The reward is reported only during playback, and the state is not changed, so later
            // close and click events still pass their checks.
            if (this.state != State.PLAY) {
                return;
            }
            if (sender != this.adapters.get(currentIndex)) {
                return;
            }

            final LogEvent rewardedVideoLogEvent = newEventBuilder(
                    FullscreenVideoLogEventBuilder.Event.COMPLETE)
                    .setCreative(sender.getCreative())
                    .setAdapter(sender).build();
            logRecorder.addEvent(rewardedVideoLogEvent);
            logEvent(rewardedVideoLogEvent);

            if (listener != null) {
                listener.onComplete(this.mediaId, this.mediaKey);
            }
        } catch (Exception e) {
            reportCrash(e);
            throw e;
        }
    }

    @Override
    public void onOpened(
            final RewardedVideoAdapter sender) {
        // onShown is delivered only while still LOADED, that is, before onStarted moves the state
        // to PLAY.
        if (this.state != State.LOADED) {
            return;
        }
        if (sender != this.adapters.get(currentIndex)) {
            return;
        }

        // Fluctログはこのタイミングでは出力しない

        if (listener != null) {
            listener.onShown(this.mediaId, this.mediaKey);
        }
    }

    @Override
    public void onStarted(
            final RewardedVideoAdapter sender) {
        try {
            if (this.state != State.LOADED) {
                return;
            }
            if (sender != this.adapters.get(currentIndex)) {
                return;
            }

            this.state = State.PLAY;

            // Only ADNW-type creatives send the creative's tracking URL when playback starts.
            if (sender.getCreative().getAdType() == AdType.ADNW) {
                AdEventTracker adEventTracker = new AdEventTracker();
                adEventTracker.sendTrackingEvent(
                        sender.getCreative().getTrackingUrl());
            }

            final LogEvent rewardedVideoLogEvent = newEventBuilder(
                    FullscreenVideoLogEventBuilder.Event.START)
                    .setCreative(sender.getCreative())
                    .setAdapter(sender).build();
            logRecorder.addEvent(rewardedVideoLogEvent);
            logEvent(rewardedVideoLogEvent);

            if (listener != null) {
                listener.onStarted(this.mediaId, this.mediaKey);
            }
        } catch (Exception e) {
            reportCrash(e);
        }
    }

    @Override
    public void onPlayFailed(
            final RewardedVideoAdapter sender,
            final LorlevikErrorCode errorCode,
            final String nativeErrorCode) {
        try {
            // Play can fail after show while LOADED or during playback in PLAY. In either case the
            // placement returns to NOT_LOADED and the adapter's error code is passed to the
            // listener unchanged.
            if (this.state != State.LOADED && this.state != State.PLAY) {
                return;
            }
            if (sender != this.adapters.get(currentIndex)) {
                return;
            }

            this.state = State.NOT_LOADED;

            final LogEvent rewardedVideoLogEvent = newEventBuilder(
                    FullscreenVideoLogEventBuilder.Event.FAILED_PLAY)
                    .setCreative(sender.getCreative())
                    .setAdapter(sender)
                    .setErrorCode(errorCode)
                    .setAdnwErrorCode(nativeErrorCode)
                    .build();
            logRecorder.addEvent(rewardedVideoLogEvent);
            logEvent(rewardedVideoLogEvent);

            if (listener != null) {
                listener.onShowFailed(
                        this.mediaId, this.mediaKey, errorCode);
            }
        } catch (Exception e) {
            reportCrash(e);
        }
    }

    @Override
    public void onClosed(
            final RewardedVideoAdapter sender) {
        try {
            if (this.state != State.PLAY) {
                return;
            }
            if (sender != this.adapters.get(currentIndex)) {
                return;
            }

            // Back to NOT_LOADED, so the next load builds a fresh config and waterfall; the old
            // adapters list stays set until then, and show reports NOT_READY meanwhile.
            this.state = State.NOT_LOADED;

            final LogEvent rewardedVideoLogEvent = newEventBuilder(
                    FullscreenVideoLogEventBuilder.Event.CLOSE)
                    .setCreative(sender.getCreative())
                    .setAdapter(sender).build();
            logRecorder.addEvent(rewardedVideoLogEvent);
            logEvent(rewardedVideoLogEvent);

            if (listener != null) {
                listener.onClosed(this.mediaId, this.mediaKey);
            }
        } catch (Exception e) {
            reportCrash(e);
            throw e;
        }
    }

    @Override
    public void onClicked(
            final RewardedVideoAdapter sender) {
        try {
            if (this.state != State.PLAY) {
                return;
            }
            if (sender != this.adapters.get(currentIndex)) {
                return;
            }

            // Clicks are only logged, since Listener has no click method.
            final LogEvent rewardedVideoLogEvent = newEventBuilder(
                    FullscreenVideoLogEventBuilder.Event.CLICK)
                    .setCreative(sender.getCreative())
                    .setAdapter(sender).build();
            logRecorder.addEvent(rewardedVideoLogEvent);
            logEvent(rewardedVideoLogEvent);
        } catch (Exception e) {
            reportCrash(e);
        }
    }


    /**
     * Records a CRASH event with the stack trace. Several callers rethrow after this, while the
     * playback-start, play-failure and click callbacks only record.
     */
    private void reportCrash(final Exception e) {
        final LogEvent crashEvent = newEventBuilder(
                FullscreenVideoLogEventBuilder.Event.CRASH)
                .setStackTrace(Log.getStackTraceString(e))
                .build();
        logRecorder.addEvent(crashEvent);
        logEvent(crashEvent);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the activity weakly and its application context strongly. This must precede load,
     * which passes that context to the loader factory.
     */
    public void attach(Activity activity) {
        setActivityRef(new WeakReference<>(activity));
        this.context = activity.getApplicationContext();
    }

    @VisibleForTesting
    void setActivityRef(final WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }
}
