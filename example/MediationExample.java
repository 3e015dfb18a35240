/*
 * Runs each adapter format the way the Google Mobile Ads host would, against a server started by
 * TestSupport, and records every callback as a line. Each format helper starts a request, then
 * waits through waitFor until the matching callback line appears before it takes the next step.
 * Because of this, formats run one after another in the order run calls them. The lines list is
 * the shared state: report appends to it, waitFor polls it, and rewarded reads it to decide
 * whether to show.
 */
import static jp.lorlevik.testing.TestSupport.until;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.lorlevik.mediation.gma.LorlevikMediationBannerAdAdapter;
import jp.lorlevik.mediation.gma.LorlevikMediationInterstitialAdAdapter;
import jp.lorlevik.mediation.gma.LorlevikMediationRewardedVideoAdAdapter;
import jp.lorlevik.testing.TestSupport;
import standin.AdServer;

/**
 * Does the host's part, as Google Mobile Ads would, for each format against the stand-in ad server
 * and prints one line per callback. Run: mvn -B test -Dtest=MediationExample
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {
    /**
     * Every callback line in arrival order, formatted "[unit] callback"; waitFor and rewarded
     * match against these exact strings.
     */
    private final List<String> lines = new ArrayList<>();

    /**
     * Appends and prints the same string, so the console output and the lines being waited on
     * never differ.
     */
    private void report(String unit, String callback) {
        String line = "[" + unit + "] " + callback;
        lines.add(line);
        System.out.println(line);
    }

    /**
     * Matches by prefix, not equality, so a partial callback name can be met by several outcomes:
     * "banner onAd" is satisfied by either onAdLoaded or onAdFailedToLoad.
     */
    private void waitFor(final String unit, final String callback) {
        until(() -> lines.stream().anyMatch(line -> line.startsWith("[" + unit + "] " + callback)));
    }

    /**
     * Puts the unit id under the key "parameter"; rewarded passes such a bundle both to initialize
     * and to the load configuration.
     */
    private static Bundle parameter(String parameter) {
        Bundle bundle = new Bundle();
        bundle.putString("parameter", parameter);
        return bundle;
    }

    @Test
    public void run() throws Exception {
        // The server is closed when run leaves this block, after the final totals are printed.
        try (AdServer server = TestSupport.startServer()) {
            System.out.println("stand-in ad server at " + server.url() + " with stubs/ad-server-units.json");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MediationAdRequest request = TestSupport.adRequest(0);

            // Each helper returns only after its last awaited callback, so one format never
            // overlaps the next.
            banner(activity, request, "g1,banner");
            interstitial(activity, request, "g1,video");
            rewarded(activity, "g1,rewarded");
            // A second unit goes through the same rewarded path; rewarded handles either load
            // outcome for it.
            rewarded(activity, "g1,unknown");

            // Impressions are awaited separately from callbacks, so the totals are printed only
            // once the server has counted two.
            until(() -> server.impressions() == 2);
            System.out.println("ad server: " + server.requests().size() + " requests answered, "
                    + server.impressions() + " impressions counted");
        }
    }

    private void banner(Activity activity, MediationAdRequest request, final String unit) {
        final LorlevikMediationBannerAdAdapter banner = new LorlevikMediationBannerAdAdapter();
        banner.requestBannerAd(activity, new CustomEventBannerListener() {
            @Override
            public void onAdLoaded(View view) {
                report(unit, "banner onAdLoaded: " + view.getClass().getSimpleName());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                report(unit, "banner onAdFailedToLoad " + errorCode);
            }

            @Override
            public void onAdClicked() {
                report(unit, "banner onAdClicked");
            }

            @Override
            public void onAdLeftApplication() {
                report(unit, "banner onAdLeftApplication");
            }
        }, unit, new AdSize(320, 50), request, null);
        // Either load outcome ends the wait. The adapter is destroyed right after, so click and
        // leave callbacks are not awaited.
        waitFor(unit, "banner onAd");
        banner.onDestroy();
    }

    private void interstitial(Activity activity, MediationAdRequest request, final String unit) {
        LorlevikMediationInterstitialAdAdapter interstitial = new LorlevikMediationInterstitialAdAdapter();
        interstitial.requestInterstitialAd(activity, new CustomEventInterstitialListener() {
            @Override
            public void onAdLoaded() {
                report(unit, "interstitial onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                report(unit, "interstitial onAdFailedToLoad " + errorCode);
            }

            @Override
            public void onAdOpened() {
                report(unit, "interstitial onAdOpened");
            }

            @Override
            public void onAdClosed() {
                report(unit, "interstitial onAdClosed");
            }
        }, unit, request, null);
        // Show is attempted only after the load is reported. Destroy waits for onAdClosed, so the
        // full open and close cycle is logged.
        waitFor(unit, "interstitial onAdLoaded");
        interstitial.showInterstitial();
        waitFor(unit, "interstitial onAdClosed");
        interstitial.onDestroy();
    }

    private void rewarded(Activity activity, final String unit) {
        final LorlevikMediationRewardedVideoAdAdapter rewarded = new LorlevikMediationRewardedVideoAdAdapter();
        // A single REWARDED configuration carrying this unit is handed to initialize.
        List<MediationConfiguration> configurations =
                Collections.singletonList(new MediationConfiguration(AdFormat.REWARDED, parameter(unit)));
        rewarded.initialize(activity, new InitializationCompleteCallback() {
            @Override
            public void onInitializationSucceeded() {
                report(unit, "rewarded onInitializationSucceeded, adapter " + rewarded.getVersionInfo());
            }

            @Override
            public void onInitializationFailed(String error) {
                report(unit, "rewarded onInitializationFailed: " + error);
            }
        }, configurations);
        // Built before loading because onSuccess must return it; the adapter then reports show
        // events to this object, not to the load callback.
        final MediationRewardedAdCallback showCallback = new MediationRewardedAdCallback() {
            @Override
            public void onAdOpened() {
                report(unit, "rewarded onAdOpened");
            }

            @Override
            public void onAdClosed() {
                report(unit, "rewarded onAdClosed");
            }

            @Override
            public void onAdFailedToShow(String error) {
                report(unit, "rewarded onAdFailedToShow: " + error);
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                report(unit, "rewarded onUserEarnedReward");
            }

            @Override
            public void onVideoStart() {
                report(unit, "rewarded onVideoStart");
            }
        };
        rewarded.loadRewardedAd(new MediationRewardedAdConfiguration(activity, parameter(unit), new Bundle(), false, 0, 0, null),
                new MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>() {
                    @Override
                    public MediationRewardedAdCallback onSuccess(MediationRewardedAd ad) {
                        report(unit, "rewarded load onSuccess");
                        // Returning this callback is what routes later show events to this unit's
                        // report lines.
                        return showCallback;
                    }

                    @Override
                    public void onFailure(String error) {
                        report(unit, "rewarded load onFailure: " + error);
                    }
                });
        // The trailing space lets "rewarded load " match both the onSuccess and the onFailure
        // line.
        waitFor(unit, "rewarded load ");
        // Exact match on the success line. After a load failure nothing is shown, and the method
        // returns.
        if (lines.contains("[" + unit + "] rewarded load onSuccess")) {
            rewarded.showAd(activity);
            // Returns once the ad closes, so the next rewarded run starts only after this one is
            // finished.
            waitFor(unit, "rewarded onAdClosed");
        }
    }
}
