/*
 * Turns a failed ad request into a LorlevikErrorCode. The HTTP status is checked first when a
 * response exists; otherwise the exception type decides.
 */
package jp.lorlevik.fluctsdk.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.internal.request.AdResponse;

/**
 * Maps a failed ad request to the error code reported to the app.
 */
public final class ErrorMapper {
    private ErrorMapper() {
    }

    /**
     * The HTTP status decides when the server answered; otherwise the exception does.
     */
    @NonNull
    public static LorlevikErrorCode toErrorCode(@Nullable AdResponse response, @Nullable Exception e) {
        if (response != null) {
            int status = response.getStatusCode();
            // For example, 204 means the server answered with no ad, so NO_ADS.
            if (status == 204) {
                return LorlevikErrorCode.NO_ADS;
            }
            if (status == 400) {
                return LorlevikErrorCode.BAD_REQUEST;
            }
            if (status == 403 || status == 404) {
                return LorlevikErrorCode.INVALID_APP;
            }
            // Any status of 500 or more, such as 503, maps to SERVER_ERROR.
            if (status >= 500) {
                return LorlevikErrorCode.SERVER_ERROR;
            }
            // Every other status, including 2xx other than 204 and 3xx, gives UNKNOWN.
            return LorlevikErrorCode.UNKNOWN;
        }
        if (e instanceof SocketTimeoutException) {
            return LorlevikErrorCode.CONNECTION_TIMEOUT;
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof NoRouteToHostException) {
            return LorlevikErrorCode.NOT_CONNECTED_TO_INTERNET;
        }
        // Any other exception, or a null one, since instanceof is false for null, gives
        // LOAD_FAILED.
        return LorlevikErrorCode.LOAD_FAILED;
    }
}
