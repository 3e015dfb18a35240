// Stand-in for the host, Google Mobile Ads, which loads the adapters and is not served here:
// only the members that the adapters call, written from those calls.
package com.google.android.gms.ads.rewarded;

/** The reward a user earned; the adapters pass none. */
public interface RewardItem {
}
