package jp.lorlevik.fluctsdk.internal;

/**
 * Switches for the SDK's own development; off in a release.
 */
public final class DebugFlags {
    public static boolean debug = false;

    private DebugFlags() {
    }
}
