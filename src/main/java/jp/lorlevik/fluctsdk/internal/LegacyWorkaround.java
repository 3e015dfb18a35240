package jp.lorlevik.fluctsdk.internal;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Below API 17 video ads play only in a hardware accelerated window.
 */
public final class LegacyWorkaround {
    private LegacyWorkaround() {
    }

    public static void apply(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
