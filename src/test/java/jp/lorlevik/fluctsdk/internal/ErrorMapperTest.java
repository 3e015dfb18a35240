/*
 * Checks how ErrorMapper picks a LorlevikErrorCode for a failed ad request: when an AdResponse
 * exists, its HTTP status decides the code, and only when the response is null does the
 * exception's type decide.
 */
package jp.lorlevik.fluctsdk.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.internal.request.AdResponse;

public class ErrorMapperTest {
    /**
     * This passes an IOException alongside every status, so each passing assertion shows that the
     * status takes precedence over the exception.
     */
    private static LorlevikErrorCode status(int code) {
        return ErrorMapper.toErrorCode(new AdResponse(code, ""), new IOException("Ad server answered " + code));
    }

    @Test
    public void serverStatusDecidesWhenTheServerAnswered() {
        assertEquals(LorlevikErrorCode.NO_ADS, status(204));
        assertEquals(LorlevikErrorCode.BAD_REQUEST, status(400));
        assertEquals(LorlevikErrorCode.INVALID_APP, status(404));
        assertEquals(LorlevikErrorCode.SERVER_ERROR, status(503));
    }

    @Test
    public void exceptionDecidesWhenThereWasNoAnswer() {
        // With no response, a timeout and an unresolved host each get their own code, and a plain
        // IOException falls back to LOAD_FAILED.
        assertEquals(LorlevikErrorCode.CONNECTION_TIMEOUT, ErrorMapper.toErrorCode(null, new SocketTimeoutException()));
        assertEquals(LorlevikErrorCode.NOT_CONNECTED_TO_INTERNET, ErrorMapper.toErrorCode(null, new UnknownHostException()));
        assertEquals(LorlevikErrorCode.LOAD_FAILED, ErrorMapper.toErrorCode(null, new IOException("reset")));
    }
}
