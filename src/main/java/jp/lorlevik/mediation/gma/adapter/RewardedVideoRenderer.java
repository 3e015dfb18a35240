/*
 * Adapts a LorlevikRewardedVideo to the Google Mobile Ads rewarded mediation API. initialize
 * checks the context and stores group and unit ids from REWARDED configurations. loadAd reuses
 * those ids, parsing the request's own server parameters only when they are missing, then builds
 * settings and targeting, obtains the rewarded video and starts loading. rewardedVideoListener
 * reports through loadCallback, whose onSuccess returns the showCallback that later playback
 * events and a failed showAd use, so a load must succeed before anything is shown.
 */
package jp.lorlevik.mediation.gma.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.List;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideo;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.mediation.gma.BuildConfig;
import jp.lorlevik.mediation.gma.LorlevikMediationRewardedVideoAdAdapter;

public final class RewardedVideoRenderer {
    // Key used when passing targeting information in the mediationExtras Bundle.
    static final String TARGETING_KEY = "targeting";

    // Key used when passing custom SDK settings information in the mediationExtras Bundle.
    static final String SETTINGS_KEY = "settings";

    /**
     * Handed to loadCallback.onSuccess as the loaded MediationRewardedAd.
     */
    final LorlevikMediationRewardedVideoAdAdapter adapter;

    /**
     * Written only by parseCredentials, together with unitId; once set, loadAd keeps using it for
     * later requests.
     */
    @Nullable
    public String groupId;

    @Nullable
    public String unitId;

    /**
     * Null until loadAd runs, so load events arriving earlier are dropped.
     */
    @Nullable
    public MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback;

    /**
     * Set from the value loadCallback.onSuccess returns in onLoaded; the playback events and
     * showAd report through it.
     */
    public MediationRewardedAdCallback showCallback;

    @Nullable
    public LorlevikRewardedVideo rewardedVideo;

    public RewardedVideoRenderer(LorlevikMediationRewardedVideoAdAdapter adapter) {
        MediationUtils.setMediationOption();
        this.adapter = adapter;
    }

    /**
     * Reports the Lorlevik SDK version from the major, minor and patch values in BuildConfig.
     */
    public static VersionInfo getVersionInfo() {
        return new VersionInfo(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR,
                BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
    }

    private void initialize(Context context, InitializationCompleteCallback completeCallback,
                            List<MediationConfiguration> mediationConfigurations) {
        // Failure is reported through the callback, not thrown.
        if (!(context instanceof Activity)) {
            completeCallback.onInitializationFailed("Requires an Activity context to initialize");
            return;
        }

        // Only REWARDED configurations are read; each overwrites groupId and unitId, so the last
        // one wins. A malformed parameter makes parseCredentials throw IllegalArgumentException,
        // which propagates out of this method instead of reaching onInitializationFailed.
        for (MediationConfiguration configuration : mediationConfigurations) {
            if (configuration.getFormat() != AdFormat.REWARDED) {
                continue;
            }

            Bundle serverParameters = configuration.getServerParameters();
            parseCredentials(serverParameters);
        }

        // Catches the case where no REWARDED configuration was present and the ids stayed null.
        if (groupId == null || unitId == null || groupId.isEmpty() || unitId.isEmpty()) {
            completeCallback.onInitializationFailed("Invalid parameters");
            return;
        }

        completeCallback.onInitializationSucceeded();
    }

    private void loadAd(
            MediationRewardedAdConfiguration adConfiguration,
            MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback
    ) {
        // Stored first, since rewardedVideoListener reports the load result only when this is
        // non-null.
        loadCallback = mediationAdLoadCallback;

        Context context = adConfiguration.getContext();
        // Throws IllegalArgumentException for a non-Activity context, unlike initialize, which
        // reports it through its callback.
        Activity activity = MediationUtils.toActivity(context);

        Bundle mediationExtras = adConfiguration.getMediationExtras();
        // The class loader lets Lorlevik Parcelables stored in the extras be unparceled.
        mediationExtras.setClassLoader(LorlevikAdRequestTargeting.class.getClassLoader());

        //Default
        LorlevikRewardedVideoSettings settings = new LorlevikRewardedVideoSettings.Builder()
                .testMode(adConfiguration.isTestRequest())
                .build();

        // A settings object in the extras replaces the default whole, so isTestRequest() is then
        // not applied; a missing key gives null and fails instanceof.
        if (mediationExtras.getParcelable(SETTINGS_KEY) instanceof LorlevikRewardedVideoSettings) {
            settings = mediationExtras.getParcelable(SETTINGS_KEY);
        }

        // Ids from initialize take precedence; this request's server parameters are parsed only
        // when they were never set.
        if (groupId == null || unitId == null) {
            parseCredentials(adConfiguration.getServerParameters());
        }

        rewardedVideo = LorlevikRewardedVideo.getInstance(groupId, unitId, activity, settings);
        rewardedVideo.setListener(rewardedVideoListener);

        LorlevikAdRequestTargeting targeting;
        if (mediationExtras.getParcelable(TARGETING_KEY) instanceof LorlevikAdRequestTargeting) {
            targeting = mediationExtras.getParcelable(TARGETING_KEY);
        } else {
            targeting = new LorlevikAdRequestTargeting();
        }

        // Each flag is true only when its tag equals 1, and it overwrites any value in supplied
        // targeting.
        targeting.setIsChildDirectedTreatmentRequired(isChildDirected(adConfiguration));
        targeting.setIsUnderAgeOfConsent(isUnderAgeOfConsent(adConfiguration));

        // e.g. "PG" or "G" gives LESS_THAN_THIRTEEN; an unknown rating string yields null, which
        // is passed to the setter as is.
        if (adConfiguration.getMaxAdContentRating() != null) {
            targeting
                    .setMaxAdContentRating(MediationUtils.toContentRating(adConfiguration.getMaxAdContentRating()));
        }

        rewardedVideo.loadAd(targeting);
    }

    public LorlevikRewardedVideo.Listener rewardedVideoListener = new LorlevikRewardedVideo.Listener() {

        @Override
        public void onLoaded(String groupId, String unitId) {
            if (loadCallback == null) {
                return;
            }
            // The adapter becomes the loaded ad, and the callback the platform returns is kept for
            // the show phase.
            showCallback = loadCallback.onSuccess(adapter);
        }

        @Override
        public void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode error) {
            if (loadCallback == null) {
                return;
            }
            // The Lorlevik error code is not passed on; the platform gets a fixed message.
            loadCallback.onFailure("Failed to load.");
        }

        @Override
        public void onStarted(String groupId, String unitId) {
            showCallback.onVideoStart();
        }

        @Override
        public void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode error) {
            showCallback.onAdFailedToShow("Faild to show.");
        }

        @Override
        public void onOpened(String groupId, String unitId) {
            showCallback.onAdOpened();
        }

        @Override
        public void onShouldReward(String groupId, String unitId) {
            showCallback.onUserEarnedReward(null);
        }

        @Override
        public void onClosed(String groupId, String unitId) {
            showCallback.onAdClosed();
        }
    };

    public void parseCredentials(Bundle serverParameters) {
        // Reads the "parameter" entry, e.g. "g1,u1" sets groupId "g1" and unitId "u1"; a malformed
        // value throws IllegalArgumentException before either field is written.
        String[] groupAndUnitId = MediationUtils.parseGroupAndUnitIds(serverParameters.getString("parameter"));
        groupId = groupAndUnitId[0];
        unitId = groupAndUnitId[1];
    }

    @VisibleForTesting
    private static boolean isChildDirected(MediationRewardedAdConfiguration adConfiguration) {
        return adConfiguration.taggedForChildDirectedTreatment() == 1;
    }

    @VisibleForTesting
    private static boolean isUnderAgeOfConsent(MediationRewardedAdConfiguration adConfiguration) {
        return adConfiguration.taggedForUnderAgeTreatment() == 1;
    }

    private void showAd() {
        // Reports a failure through showCallback instead of showing when no video exists yet or it
        // has not finished loading.
        if (rewardedVideo == null || !rewardedVideo.isAdLoaded()) {
            showCallback.onAdFailedToShow("Faild to show.");
            return;
        }
        rewardedVideo.show();
    }
}
