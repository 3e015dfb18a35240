/*
 * Filled in by AdLoader: the status code as received, and the body as UTF-8 text for status 200 or
 * an empty string otherwise.
 */
package jp.lorlevik.fluctsdk.internal.request;

import androidx.annotation.NonNull;

/**
 * The ad server's answer: its HTTP status and body.
 */
public class AdResponse {
    private final int statusCode;
    @NonNull
    private final String body;

    public AdResponse(int statusCode, @NonNull String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @NonNull
    public String getBody() {
        return body;
    }
}
