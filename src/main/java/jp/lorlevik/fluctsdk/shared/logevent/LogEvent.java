/*
 * Immutable record of one logged event that LogEventRecorder writes as a row: the endpoint and
 * event names, the optional unit ids and the JSON facts.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import jp.lorlevik.fluctsdk.shared.MediaId;

/**
 * One recorded event of an ad's life: what happened, to which unit, and the facts around it.
 */
public class LogEvent {
    @NonNull
    private final String endpoint;
    @NonNull
    private final String event;
    @Nullable
    private final MediaId mediaId;
    @NonNull
    private final JSONObject data;

    /**
     * Package-private, so from other packages FullscreenVideoLogEventBuilder is the way to make
     * one.
     */
    LogEvent(@NonNull String endpoint, @NonNull String event, @Nullable MediaId mediaId, @NonNull JSONObject data) {
        this.endpoint = endpoint;
        this.event = event;
        this.mediaId = mediaId;
        this.data = data;
    }

    @NonNull
    public String getEndpoint() {
        return endpoint;
    }

    @NonNull
    public String getEvent() {
        return event;
    }

    @Nullable
    public MediaId getMediaId() {
        return mediaId;
    }

    @NonNull
    public JSONObject getData() {
        return data;
    }

    @NonNull
    public String logMessage() {
        // Space-separated, with the data as JSON text, e.g. REWARDED INIT {"test_mode":false}.
        return endpoint + " " + event + " " + data;
    }
}
