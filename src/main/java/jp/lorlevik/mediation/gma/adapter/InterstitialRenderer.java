/*
 * Serves a Google Mobile Ads custom-event interstitial from a LorlevikRewardedVideo. The
 * constructor parses the group and unit ids from the server parameter and picks settings and
 * targeting from the mediation extras or defaults. It then obtains the rewarded video and attaches
 * rewardedVideoListener. loadAd requests an ad with the stored targeting, and showAd plays it.
 * rewardedVideoListener forwards SDK events to interstitialListener, mapping error codes through
 * MediationUtils.mapErrorCode.
 */
package jp.lorlevik.mediation.gma.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideo;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;

/**
 * Serves interstitials through LorlevikRewardedVideo, ignoring start and reward events. All setup
 * runs in the constructor, so a bad parameter, a non-Activity context or an unmatched setting
 * throws before any ad is requested.
 */
public final class InterstitialRenderer {
    // Key/value used when passing max ad content rating in the mediationExtras Bundle.
    @VisibleForTesting
    static final String MAX_AD_CONTENT_RATING_KEY = "max_ad_content_rating";

    // Key used when passing targeting information in the mediationExtras Bundle.
    static final String TARGETING_KEY = "targeting";

    // Key used when passing custom SDK settings information in the mediationExtras Bundle.
    static final String SETTINGS_KEY = "settings";

    /**
     * Receives every event that rewardedVideoListener forwards; being final, one renderer reports
     * to exactly one listener.
     */
    @NonNull
    final CustomEventInterstitialListener interstitialListener;

    @NonNull
    public final LorlevikRewardedVideo rewardedVideo;

    /**
     * Built once in the constructor; every loadAd call sends this same object.
     */
    @NonNull
    public final LorlevikAdRequestTargeting targeting;

    public InterstitialRenderer(@NonNull Context context,
                                @NonNull CustomEventInterstitialListener listener,
                                @NonNull String serverParameter,
                                @NonNull MediationAdRequest request,
                                @Nullable Bundle mediationExtras) {
        MediationUtils.setMediationOption();
        this.interstitialListener = listener;

        Activity activity = MediationUtils.toActivity(context);

        String[] groupAndUnitId = MediationUtils.parseGroupAndUnitIds(serverParameter);
        String groupId = groupAndUnitId[0];
        String unitId = groupAndUnitId[1];

        if (mediationExtras != null) {
            // The class loader lets Lorlevik Parcelables stored in the extras be unparceled. Extras
            // may be null, so every use below checks for that.
            mediationExtras.setClassLoader(LorlevikAdRequestTargeting.class.getClassLoader());
        }

        //Default
        LorlevikRewardedVideoSettings settings = new LorlevikRewardedVideoSettings.Builder()
                .testMode(request.isTesting())
                .build();

        // getParcelable returns null for a missing key and instanceof is false for null, so a
        // missing or differently typed value keeps the default. A supplied settings object
        // replaces the default whole, so request.isTesting() is then not applied.
        if (mediationExtras != null && mediationExtras.getParcelable(SETTINGS_KEY) instanceof LorlevikRewardedVideoSettings) {
            settings = mediationExtras.getParcelable(SETTINGS_KEY);
        }

        rewardedVideo = LorlevikRewardedVideo.getInstance(groupId, unitId, activity, settings);
        // rewardedVideoListener is an instance field initializer, and Java runs those before the
        // constructor body, so it is already non-null here.
        rewardedVideo.setListener(rewardedVideoListener);

        if (mediationExtras != null && mediationExtras.getParcelable(TARGETING_KEY) instanceof LorlevikAdRequestTargeting) {
            targeting = mediationExtras.getParcelable(TARGETING_KEY);
        } else {
            targeting = new LorlevikAdRequestTargeting();
        }

        // Overwrites any child-directed value carried by supplied targeting: a tag of 1 gives
        // true, any other value false.
        targeting.setIsChildDirectedTreatmentRequired(isChildDirected(request));

        if (mediationExtras != null) {
            // Applied only when the extras carry a string, e.g. "T" maps to LESS_THAN_FIFTEEN; a
            // string toContentRating does not know yields null, which is passed to the setter as
            // is.
            if (mediationExtras.getString(MAX_AD_CONTENT_RATING_KEY) != null) {
                String adContentRating = mediationExtras.getString(MAX_AD_CONTENT_RATING_KEY);
                targeting.setMaxAdContentRating(MediationUtils.toContentRating(adContentRating));
            }
        }
    }

    private void loadAd() {
        // The outcome arrives later through rewardedVideoListener's onLoaded or onFailedToLoad.
        rewardedVideo.loadAd(targeting);
    }

    private void showAd() {
        rewardedVideo.show();
    }

    @VisibleForTesting
    private static boolean isChildDirected(MediationAdRequest request) {
        // Compares the request's child-directed tag with 1; every other value gives false.
        return request.taggedForChildDirectedTreatment() == 1;
    }

    private static void destroy() {
    }

    private static void pause() {
    }

    private static void resume() {
    }

    /**
     * Each override ignores the group and unit ids it receives, since this renderer serves only
     * the ids it was built with.
     */
    private LorlevikRewardedVideo.Listener rewardedVideoListener = new LorlevikRewardedVideo.Listener() {
        @Override
        public void onLoaded(String groupId, String unitId) {
            interstitialListener.onAdLoaded();
        }

        @Override
        public void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode lorlevikErrorCode) {
            interstitialListener.onAdFailedToLoad(MediationUtils.mapErrorCode(lorlevikErrorCode));
        }

        @Override
        public void onStarted(String groupId, String unitId) {
        }

        @Override
        public void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode lorlevikErrorCode) {
            // A playback failure is reported through onAdFailedToLoad, with the same code mapping
            // as a load failure; e.g. VIDEO_PLAY_FAILED becomes ERROR_CODE_INTERNAL_ERROR.
            interstitialListener.onAdFailedToLoad(MediationUtils.mapErrorCode(lorlevikErrorCode));
        }

        @Override
        public void onOpened(String groupId, String unitId) {
            interstitialListener.onAdOpened();
        }

        @Override
        public void onShouldReward(String groupId, String unitId) {
        }

        @Override
        public void onClosed(String groupId, String unitId) {
            interstitialListener.onAdClosed();
        }
    };
}
