/*
 * Groups the types of an advertising id lookup: the Callback receives a Result that is either
 * Succeed, with the id and the limit-ad-tracking flag, or Failed, with the cause. AdLoader checks
 * only for Succeed, so a Failed result just leaves the id out.
 */
package jp.lorlevik.fluctsdk.shared.adid;

import androidx.annotation.NonNull;

/**
 * The outcome of an advertising id lookup.
 */
public final class AdIdClient {
    private AdIdClient() {
    }

    public interface Callback {
        void onResult(@NonNull Result result);
    }

    public abstract static class Result {
    }

    public static final class Succeed extends Result {
        @NonNull
        public final String id;
        public final boolean limitAdTracking;

        public Succeed(@NonNull String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }
    }

    public static final class Failed extends Result {
        @NonNull
        public final Exception exception;

        public Failed(@NonNull Exception exception) {
            this.exception = exception;
        }
    }
}
