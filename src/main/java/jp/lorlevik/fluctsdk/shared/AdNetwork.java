package jp.lorlevik.fluctsdk.shared;

import androidx.annotation.Nullable;

/**
 * The ad networks the SDK mediates. Each names the custom event classes, resolved under
 * "jp.lorlevik.mediation.", that serve its rewarded video and its video interstitial (null where
 * the network has none).
 */
public enum AdNetwork {
    AD_COLONY("AdColonyRewardedVideo", "AdColonyVideoInterstitial"),
    APP_LOVIN("AppLovinRewardedVideo", null),
    LORLEVIK("LorlevikRewardedVideoAd", "LorlevikVideoInterstitial"),
    AD_CORSA("AdCorsaRewardedVideo", null),
    MAIO("MaioRewardedVideo", null),
    UNITY_ADS("UnityAdsRewardedVideo", null);

    @Nullable
    private final String rewardedVideoClassName;
    @Nullable
    private final String videoInterstitialClassName;

    AdNetwork(@Nullable String rewardedVideoClassName, @Nullable String videoInterstitialClassName) {
        this.rewardedVideoClassName = rewardedVideoClassName;
        this.videoInterstitialClassName = videoInterstitialClassName;
    }

    @Nullable
    public String getRewardedVideoClassName() {
        return rewardedVideoClassName;
    }

    @Nullable
    public String getVideoInterstitialClassName() {
        return videoInterstitialClassName;
    }
}
