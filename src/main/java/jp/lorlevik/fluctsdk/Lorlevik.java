/*
 * Holds one process-wide MediationOption in a volatile static, so a value set on one thread is
 * seen by readers on any other thread; null means none set.
 */
package jp.lorlevik.fluctsdk;

import androidx.annotation.Nullable;

/**
 * SDK-wide options.
 */
public final class Lorlevik {
    @Nullable
    private static volatile MediationOption mediationOption;

    private Lorlevik() {
    }

    public static void setMediationOption(@Nullable MediationOption option) {
        mediationOption = option;
    }

    @Nullable
    public static MediationOption getMediationOption() {
        return mediationOption;
    }
}
