// Stand-in for the host, Google Mobile Ads, which loads the adapters and is not served here:
// only the members that the adapters call, written from those calls.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
    boolean isTesting();

    /** 1 when the request is tagged for child-directed treatment. */
    int taggedForChildDirectedTreatment();
}
