/*
 * Serves rewarded ads through the mediation Adapter API, with a RewardedVideoRenderer holding the
 * group and unit ids, the SDK rewarded video, its listener and the load and show callbacks.
 * initialize parses ids from the rewarded configurations; loadRewardedAd fills in any ids still
 * missing from the ad configuration, builds settings and targeting from the mediation extras, then
 * loads; showAd plays the ad only once it reports loaded. Both version queries return the
 * renderer's single version info.
 */
package jp.lorlevik.mediation.gma;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.List;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideo;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.mediation.gma.adapter.MediationUtils;
import jp.lorlevik.mediation.gma.adapter.RewardedVideoRenderer;

public class LorlevikMediationRewardedVideoAdAdapter extends Adapter implements MediationRewardedAd {

    /**
     * Created by initialize or, if that never ran, by the first load; shared by the load and show
     * paths.
     */
    @Nullable private RewardedVideoRenderer mBridge;

    public LorlevikMediationRewardedVideoAdAdapter() {
        super();
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> mediationConfigurations) {
        mBridge = new RewardedVideoRenderer(this);
        String errorMessage;
        // A non-Activity context fails at once, before any parameters are read.
        if (!(context instanceof Activity)) {
            errorMessage = "Requires an Activity context to initialize";
        } else {
            for (MediationConfiguration configuration : mediationConfigurations) {
                // Only REWARDED configurations are parsed; with several, each is passed to
                // parseCredentials in list order.
                if (configuration.getFormat() == AdFormat.REWARDED) {
                    try {
                        mBridge.parseCredentials(configuration.getServerParameters());
                    } catch (IllegalArgumentException e) {
                        // A missing group or unit id leaves the ids unset, so initialization fails below.
                    }
                }
            }
            // Both ids must be non-null and non-empty, so a blank unit id still ends in "Invalid
            // parameters".
            if (mBridge.groupId != null && mBridge.unitId != null && !mBridge.groupId.isEmpty() && !mBridge.unitId.isEmpty()) {
                initializationCompleteCallback.onInitializationSucceeded();
                return;
            }
            errorMessage = "Invalid parameters";
        }
        initializationCompleteCallback.onInitializationFailed(errorMessage);
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        if (mBridge == null) {
            mBridge = new RewardedVideoRenderer(this);
        }
        // Each load replaces the callback kept from any earlier load.
        mBridge.loadCallback = mediationAdLoadCallback;
        Activity activity = MediationUtils.toActivity(mediationRewardedAdConfiguration.getContext());
        Bundle mediationExtras = mediationRewardedAdConfiguration.getMediationExtras();
        // Parcelables from the Lorlevik SDK need its class loader to be read back
        mediationExtras.setClassLoader(LorlevikAdRequestTargeting.class.getClassLoader());
        // Settings passed in the extras under "settings" win; otherwise defaults are built with
        // test mode following the request's test flag.
        LorlevikRewardedVideoSettings settings = mediationExtras.getParcelable("settings") instanceof LorlevikRewardedVideoSettings
                ? mediationExtras.getParcelable("settings")
                : new LorlevikRewardedVideoSettings.Builder().testMode(mediationRewardedAdConfiguration.isTestRequest()).build();
        // Ids from initialize are kept; this request's server parameters are parsed only if either
        // id is still null.
        if (mBridge.groupId == null || mBridge.unitId == null) {
            mBridge.parseCredentials(mediationRewardedAdConfiguration.getServerParameters());
        }
        // A rewarded video is fetched and wired to the renderer's listener on every load.
        mBridge.rewardedVideo = LorlevikRewardedVideo.getInstance(mBridge.groupId, mBridge.unitId, activity, settings);
        mBridge.rewardedVideo.setListener(mBridge.rewardedVideoListener);
        LorlevikAdRequestTargeting targeting;
        if (mediationExtras.getParcelable("targeting") instanceof LorlevikAdRequestTargeting) {
            targeting = mediationExtras.getParcelable("targeting");
        } else {
            targeting = new LorlevikAdRequestTargeting();
        }
        // Only a tag value of 1 turns these flags on; any other value sets them to false, even on
        // targeting supplied in the extras.
        targeting.setIsChildDirectedTreatmentRequired(mediationRewardedAdConfiguration.taggedForChildDirectedTreatment() == 1);
        targeting.setIsUnderAgeOfConsent(mediationRewardedAdConfiguration.taggedForUnderAgeTreatment() == 1);
        // Without a max rating the targeting's own rating is left as it is.
        if (mediationRewardedAdConfiguration.getMaxAdContentRating() != null) {
            targeting.setMaxAdContentRating(MediationUtils.toContentRating(mediationRewardedAdConfiguration.getMaxAdContentRating()));
        }
        mBridge.rewardedVideo.loadAd(targeting);
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return RewardedVideoRenderer.getVersionInfo();
    }

    @Override
    public VersionInfo getVersionInfo() {
        return RewardedVideoRenderer.getVersionInfo();
    }

    @Override
    public void showAd(Context context) {
        // If nothing was loaded or the ad is not ready, the failure goes to showCallback instead
        // of playing.
        if (mBridge.rewardedVideo != null && mBridge.rewardedVideo.isAdLoaded()) {
            mBridge.rewardedVideo.show();
            return;
        }
        mBridge.showCallback.onAdFailedToShow("Faild to show.");
    }
}
