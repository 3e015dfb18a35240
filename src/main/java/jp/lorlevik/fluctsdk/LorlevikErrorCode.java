/*
 * Lists the failure reasons reported to the app, each with a fixed integer code from 0 to 15 that
 * getCode returns.
 */
package jp.lorlevik.fluctsdk;

/**
 * Why a load or a show failed.
 */
public enum LorlevikErrorCode {
    UNKNOWN(0),
    NO_ADS(1),
    NOT_CONNECTED_TO_INTERNET(2),
    CONNECTION_TIMEOUT(3),
    LOAD_FAILED(4),
    NOT_READY(5),
    WRONG_CONFIGURATION(6),
    BAD_REQUEST(7),
    INVALID_APP(8),
    ADVERTISING_ID_UNAVAILABLE(9),
    NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY(10),
    EXPIRED(11),
    UNSUPPORTED_OPERATION(12),
    VIDEO_PLAY_FAILED(13),
    ILLEGAL_STATE(14),
    SERVER_ERROR(15);

    private final int code;

    LorlevikErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
