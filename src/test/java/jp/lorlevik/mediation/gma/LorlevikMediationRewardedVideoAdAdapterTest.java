/*
 * Tests the rewarded adapter through the Adapter API: initialize with a list of
 * MediationConfiguration, loadRewardedAd with a load callback, then showAd. Both callbacks append
 * their method names to calls, so a test compares the exact order. Because onSuccess returns
 * showCallback, the show events land in the same list as the load result.
 */
package jp.lorlevik.mediation.gma;

import static jp.lorlevik.testing.TestSupport.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.lorlevik.testing.WithAdServer;

@RunWith(RobolectricTestRunner.class)
public class LorlevikMediationRewardedVideoAdAdapterTest extends WithAdServer {
    private final List<String> calls = new ArrayList<>();

    private final MediationRewardedAdCallback showCallback = new MediationRewardedAdCallback() {
        @Override
        public void onAdOpened() {
            calls.add("onAdOpened");
        }

        @Override
        public void onAdClosed() {
            calls.add("onAdClosed");
        }

        @Override
        public void onAdFailedToShow(String error) {
            calls.add("onAdFailedToShow");
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            calls.add("onUserEarnedReward");
        }

        @Override
        public void onVideoStart() {
            calls.add("onVideoStart");
        }
    };

    /**
     * onSuccess must return the callback that will receive the show events; returning showCallback
     * routes those events into calls.
     */
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback =
            new MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>() {
                @Override
                public MediationRewardedAdCallback onSuccess(MediationRewardedAd mediationAd) {
                    calls.add("onSuccess");
                    return showCallback;
                }

                @Override
                public void onFailure(String error) {
                    calls.add("onFailure");
                }
            };

    /**
     * The adapter reads the group and unit IDs from the "parameter" key, in the form group,unit.
     */
    private static Bundle serverParameters(String parameter) {
        Bundle bundle = new Bundle();
        bundle.putString("parameter", parameter);
        return bundle;
    }

    /**
     * Returns "succeeded" or the failure message. outcome is read as soon as initialize returns,
     * so this depends on the adapter answering synchronously, and it gives null if neither
     * callback has run.
     */
    private static String initialize(Context context, List<MediationConfiguration> configurations) {
        // A one-element array lets the anonymous callback store a result that the method can read.
        final String[] outcome = new String[1];
        new LorlevikMediationRewardedVideoAdAdapter().initialize(context, new InitializationCompleteCallback() {
            @Override
            public void onInitializationSucceeded() {
                outcome[0] = "succeeded";
            }

            @Override
            public void onInitializationFailed(String error) {
                outcome[0] = error;
            }
        }, configurations);
        return outcome[0];
    }

    private static List<MediationConfiguration> rewarded(String parameter) {
        return Collections.singletonList(new MediationConfiguration(AdFormat.REWARDED, serverParameters(parameter)));
    }

    private void load(LorlevikMediationRewardedVideoAdAdapter adapter, String parameter) {
        // Only the context and the server parameter vary: the extras are empty, it is not a test
        // request, there are no child or under-age tags and there is no rating.
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, serverParameters(parameter),
                new Bundle(), false, 0, 0, null), loadCallback);
        until(() -> !calls.isEmpty());
    }

    @Test
    public void initializeNeedsAnActivityAndBothIds() {
        assertEquals("succeeded", initialize(activity, rewarded("g1,video")));
        // Initialization fails on an empty unit ID, on a configuration whose format isn't
        // REWARDED, and on a context that isn't an Activity.
        assertEquals("Invalid parameters", initialize(activity, rewarded("g1,")));
        assertEquals("Invalid parameters", initialize(activity, Collections.singletonList(
                new MediationConfiguration(AdFormat.BANNER, serverParameters("g1,video")))));
        assertEquals("Requires an Activity context to initialize",
                initialize(RuntimeEnvironment.getApplication(), rewarded("g1,video")));
    }

    @Test
    public void loadsShowsAndRewards() {
        LorlevikMediationRewardedVideoAdAdapter adapter = new LorlevikMediationRewardedVideoAdAdapter();
        adapter.initialize(activity, new InitializationCompleteCallback() {
            @Override
            public void onInitializationSucceeded() {
            }

            @Override
            public void onInitializationFailed(String error) {
            }
        }, rewarded("g1,video"));
        assertEquals("7.5.1", adapter.getVersionInfo().toString());
        assertEquals("7.5.1", adapter.getSDKVersionInfo().toString());

        load(adapter, "g1,video");
        assertEquals(Arrays.asList("onSuccess"), calls);

        // The video plays to completion here, so the callbacks arrive as opened, video start,
        // reward, then closed.
        adapter.showAd(activity);
        until(() -> calls.contains("onAdClosed"));
        assertEquals(Arrays.asList("onSuccess", "onAdOpened", "onVideoStart", "onUserEarnedReward", "onAdClosed"), calls);

        // Once closed nothing is loaded, so a second show fails.
        adapter.showAd(activity);
        // This is checked without until, so the failed show has to be reported synchronously.
        assertEquals("onAdFailedToShow", calls.get(calls.size() - 1));
    }

    @Test
    public void unknownUnitFailsToLoad() {
        // A unit the server doesn't know ends in onFailure, never in onSuccess.
        load(new LorlevikMediationRewardedVideoAdAdapter(), "g1,unknown");
        assertEquals(Arrays.asList("onFailure"), calls);
    }
}
