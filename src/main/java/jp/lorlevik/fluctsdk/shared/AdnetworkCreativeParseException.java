package jp.lorlevik.fluctsdk.shared;

import androidx.annotation.NonNull;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;

/**
 * Thrown by a custom event's constructor for params it cannot use.
 */
public class AdnetworkCreativeParseException extends Exception {
    @NonNull
    public final LorlevikErrorCode errorCode;

    public AdnetworkCreativeParseException(@NonNull LorlevikErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
