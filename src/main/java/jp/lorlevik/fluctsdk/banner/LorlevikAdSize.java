/*
 * Fixed banner sizes in dp, which LorlevikAdView scales by screen density to get pixel layout
 * sizes.
 */
package jp.lorlevik.fluctsdk.banner;

import androidx.annotation.Nullable;

/**
 * The banner sizes the ad server serves, in dp.
 */
public enum LorlevikAdSize {
    BANNER(320, 50),
    LARGE_BANNER(320, 100),
    MEDIUM_RECTANGLE(300, 250);

    @Nullable
    public final Integer widthInDp;
    @Nullable
    public final Integer heightInDp;

    LorlevikAdSize(@Nullable Integer widthInDp, @Nullable Integer heightInDp) {
        this.widthInDp = widthInDp;
        this.heightInDp = heightInDp;
    }
}
