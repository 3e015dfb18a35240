/*
 * Runs rewarded video loads end to end against the test ad server from WithAdServer. It checks
 * what reaches the app's listener, what the server saw and which log rows were stored. Each case
 * picks a unit id whose server answer gives the outcome it checks, records listener calls as
 * strings and waits for them with until, since loads finish asynchronously. Some tests drive the
 * main looper by hand to reach timeouts, and some build FullscreenVideoAdapter and
 * FullscreenVideoLoader directly to check their state.
 */
package jp.lorlevik.fluctsdk.config;

import static jp.lorlevik.testing.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideo;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.fullscreen.params.AdColonyParamsBase;
import jp.lorlevik.fluctsdk.fullscreen.params.ParamsProvider;
import jp.lorlevik.fluctsdk.internal.request.AdLoaderFactory;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;
import jp.lorlevik.fluctsdk.shared.AdNetwork;
import jp.lorlevik.testing.WithAdServer;

@RunWith(RobolectricTestRunner.class)
public class FullscreenVideoLoaderTest extends WithAdServer {
    private static final LorlevikRewardedVideoSettings DEFAULT_SETTINGS = new LorlevikRewardedVideoSettings.Builder().build();
    private static final List<ParamsProvider> AD_COLONY = Arrays.<ParamsProvider>asList(
            new AdColonyParamsBase.AdColonyRewardedParams());

    /**
     * Filled only by the listener below, in call order, and compared whole with expected lists.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback becomes a short string, with the error code for failures, e.g. "failed
     * NO_ADS".
     */
    private final LorlevikRewardedVideo.Listener listener = new LorlevikRewardedVideo.Listener() {
        @Override
        public void onLoaded(String groupId, String unitId) {
            events.add("loaded");
        }

        @Override
        public void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode errorCode) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onStarted(String groupId, String unitId) {
            events.add("started");
        }

        @Override
        public void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode errorCode) {
            events.add("failed to play " + errorCode);
        }

        @Override
        public void onOpened(String groupId, String unitId) {
            events.add("opened");
        }

        @Override
        public void onShouldReward(String groupId, String unitId) {
            events.add("reward");
        }

        @Override
        public void onClosed(String groupId, String unitId) {
            events.add("closed");
        }
    };

    /**
     * Clears events after setting the listener and before loading, so only this load's callbacks
     * count; it returns without waiting.
     */
    private LorlevikRewardedVideo startLoad(String unitId, LorlevikRewardedVideoSettings settings) {
        LorlevikRewardedVideo video = LorlevikRewardedVideo.getInstance("g1", unitId, activity, settings);
        video.setListener(listener);
        events.clear();
        video.loadAd(new LorlevikAdRequestTargeting());
        return video;
    }

    /**
     * Waits for the first callback only; later ones, such as those from show, are waited for by
     * each test.
     */
    private LorlevikRewardedVideo load(String unitId, LorlevikRewardedVideoSettings settings) {
        LorlevikRewardedVideo video = startLoad(unitId, settings);
        until(() -> !events.isEmpty());
        return video;
    }

    /**
     * Reads the log database by its file name and returns the event names of this unit's rows in
     * insertion order, since id grows with each insert.
     */
    private List<String> recordedEvents(String unitId) {
        String path = activity.getDatabasePath("lorlevik_log_events.db").getPath();
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT event FROM log_events WHERE media_id = ? AND media_key = ? ORDER BY id",
                     new String[]{"g1", unitId})) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        return rows;
    }

    @Test
    public void failsOverToTheNextNetworkAndPlaysTheAdThatLoaded() {
        // Set before loading so that INIT is among the rows expected below.
        FullscreenVideoLoader.shouldLogInit = true;
        LorlevikRewardedVideo video = load("rewarded", DEFAULT_SETTINGS);
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(video.isAdLoaded());

        video.show();
        // Waits for both the closed callback and exactly one impression at the server before
        // checking.
        until(() -> events.contains("closed") && server.impressions() == 1);

        assertEquals(Arrays.asList("loaded", "opened", "started", "reward", "closed"), events);
        // The impression names AppLovin, the second network tried, matching the second
        // REQUEST_ADNW after FAILED_READY below.
        assertTrue(server.requests().contains("/imp?unit=rewarded&network=AppLovin"));
        // The first network's failure is logged as FAILED_READY, yet the listener only ever sees
        // loaded, so failover stays hidden from the app.
        assertEquals(Arrays.asList("INIT", "REQUEST_LORLEVIK", "REQUEST_ADNW", "FAILED_READY", "REQUEST_ADNW",
                "READY", "START", "COMPLETE", "CLOSE"), recordedEvents("rewarded"));
    }

    @Test
    public void reportsWhyTheAdServerGaveNoAd() {
        load("unknown", DEFAULT_SETTINGS);
        assertEquals(Arrays.asList("failed NO_ADS"), events);

        load("not-json", DEFAULT_SETTINGS);
        assertEquals(Arrays.asList("failed WRONG_CONFIGURATION"), events);

        // With the server closed, the same unit id now fails because the connection fails, not
        // because of the answer.
        server.close();
        load("unknown", DEFAULT_SETTINGS);
        assertEquals(Arrays.asList("failed NOT_CONNECTED_TO_INTERNET"), events);
    }

    @Test
    public void switchedOffNetworkIsSkippedUnlessTheServerIgnoresLocalSettings() {
        LorlevikRewardedVideoSettings settings = new LorlevikRewardedVideoSettings.Builder()
                .adNetworkActive(AdNetwork.AD_COLONY, false).build();

        // The same settings, with AdColony switched off, give an error for one unit and a loaded
        // ad for the other, whose config tells the parser to ignore local settings.
        load("switched-off", settings);
        assertEquals(Arrays.asList("failed WRONG_CONFIGURATION"), events);

        load("ignore-settings", settings);
        assertEquals(Arrays.asList("loaded"), events);
    }

    @Test
    public void settingsThatDifferFromTheFirstRegisteredAreRefused() {
        // The first registration for g1/unknown fixes its settings.
        LorlevikRewardedVideo.getInstance("g1", "unknown", activity, DEFAULT_SETTINGS);
        try {
            // Same ids with test mode on count as different settings.
            LorlevikRewardedVideo.getInstance("g1", "unknown", activity,
                    new LorlevikRewardedVideoSettings.Builder().testMode(true).build());
            fail("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Different settings are not allowed."));
        }
    }

    @Test
    public void networkThatNeverAnswersIsCutOffAfterThirtySeconds() {
        LorlevikRewardedVideo video = startLoad("slow-network", DEFAULT_SETTINGS);
        // The first network's load has started once the next task is its timeout, 30 s ahead.
        until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                >= SystemClock.uptimeMillis() + 30000);

        // 29 s is one second short of the 30 s timeout, so nothing may have been reported yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(events.isEmpty());
        assertFalse(video.isAdLoaded());

        // The last second reaches 30 s: the first network is cut off and the next one loads, which
        // gives the single loaded callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(video.isAdLoaded());
    }

    @Test
    public void adapterTellsWhetherItsAdCanPlayAndIsPlaying() {
        LorlevikRewardedVideo video = LorlevikRewardedVideo.getInstance("g1", "video", activity, DEFAULT_SETTINGS);
        video.setListener(listener);
        final List<Boolean> playing = new ArrayList<>();
        // Built directly rather than taken from the video instance, so its own canPlay and
        // isPlaying can be checked.
        FullscreenVideoAdapter adapter = new FullscreenVideoAdapter("g1", "video", activity, DEFAULT_SETTINGS, video,
                new AdLoaderFactory(), AD_COLONY) {
            @Override
            public void onStarted(String appId, String zoneId) {
                // Records isPlaying at the moment playback starts, before the parent's handling
                // runs.
                playing.add(isPlaying());
                super.onStarted(appId, zoneId);
            }
        };
        adapter.loadAd(new LorlevikAdRequestTargeting());
        until(() -> !events.isEmpty());
        assertTrue(adapter.canPlay());
        assertFalse(adapter.isPlaying());

        adapter.show();
        until(() -> events.contains("closed"));
        // isPlaying was true during start; after close the ad can no longer play.
        assertEquals(Arrays.asList(true), playing);
        assertFalse(adapter.canPlay());
    }

    @Test
    public void loaderWithNoAdLoadedRefusesToShow() {
        LorlevikRewardedVideo video = LorlevikRewardedVideo.getInstance("g1", "video", activity, DEFAULT_SETTINGS);
        video.setListener(listener);
        FullscreenVideoLoader loader = loader("video", video);
        // Loads through the loader itself; its adapter reports to the video's listener.
        loader.load(new LorlevikAdRequestTargeting());
        until(() -> !events.isEmpty());
        loader.show();
        until(() -> events.contains("closed"));

        // The closed ad's network is not asked to show again.
        events.clear();
        loader.show();
        until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed NOT_READY"), events);

        // No creative gives a working network, so nothing is ready.
        FullscreenVideoLoader noAdapter = loader("no-adapter", video);
        events.clear();
        noAdapter.load(new LorlevikAdRequestTargeting());
        until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed WRONG_CONFIGURATION"), events);
        assertFalse(noAdapter.isReady());
    }

    /**
     * Builds a loader with the shared log singletons and only the AdColony params provider, gives
     * it an adapter as listener and attaches the activity before it is used.
     */
    private FullscreenVideoLoader loader(String unitId, LorlevikRewardedVideo video) {
        FullscreenVideoLoader loader = new FullscreenVideoLoader("g1", unitId, DEFAULT_SETTINGS,
                LogEventDataProvider.getInstance(activity.getApplicationContext()),
                LogEventRecorder.getInstance(activity.getApplicationContext()), new AdLoaderFactory(), AD_COLONY);
        loader.setListener(new FullscreenVideoAdapter("g1", unitId, activity, DEFAULT_SETTINGS, video,
                new AdLoaderFactory(), AD_COLONY));
        loader.attach(activity);
        return loader;
    }
}
