// Stand-in for the host, Google Mobile Ads, which loads the adapters and is not served here:
// only the members that the adapters call, written from those calls.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
