// Stand-in for the host, Google Mobile Ads, which loads the adapters and is not served here:
// only the members that the adapters call, written from those calls.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback {
    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow(String error);

    void onUserEarnedReward(RewardItem rewardItem);

    void onVideoStart();
}
