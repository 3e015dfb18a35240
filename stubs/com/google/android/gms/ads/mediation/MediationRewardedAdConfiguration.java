// Stand-in for the host, Google Mobile Ads, which loads the adapters and is not served here:
// only the members that the adapters call, written from those calls.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationRewardedAdConfiguration {
    private final Context context;
    private final Bundle serverParameters;
    private final Bundle mediationExtras;
    private final boolean testRequest;
    private final int childDirectedTreatment;
    private final int underAgeTreatment;
    private final String maxAdContentRating;

    /**
     * Unlike the library's constructor, this one takes no bid response or location, and the class
     * offers no getters for them.
     */
    public MediationRewardedAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras,
                                            boolean testRequest, int childDirectedTreatment,
                                            int underAgeTreatment, String maxAdContentRating) {
        this.context = context;
        this.serverParameters = serverParameters;
        this.mediationExtras = mediationExtras;
        this.testRequest = testRequest;
        this.childDirectedTreatment = childDirectedTreatment;
        this.underAgeTreatment = underAgeTreatment;
        this.maxAdContentRating = maxAdContentRating;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }

    public Bundle getMediationExtras() {
        return mediationExtras;
    }

    public boolean isTestRequest() {
        return testRequest;
    }

    public int taggedForChildDirectedTreatment() {
        return childDirectedTreatment;
    }

    public int taggedForUnderAgeTreatment() {
        return underAgeTreatment;
    }

    public String getMaxAdContentRating() {
        return maxAdContentRating;
    }
}
