package jp.lorlevik.fluctsdk.shared;

/**
 * Where a custom event's load stands.
 */
public enum AdnetworkStatus {
    NOT_LOADED,
    LOADING,
    LOADED
}
