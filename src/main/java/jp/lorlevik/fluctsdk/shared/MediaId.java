package jp.lorlevik.fluctsdk.shared;

import androidx.annotation.NonNull;

/**
 * A unit's ids: the group id (mediaId) and the unit id (mediaKey).
 */
public class MediaId {
    @NonNull
    private final String mediaId;
    @NonNull
    private final String mediaKey;

    public MediaId(@NonNull String mediaId, @NonNull String mediaKey) {
        this.mediaId = mediaId;
        this.mediaKey = mediaKey;
    }

    @NonNull
    public String getMediaId() {
        return mediaId;
    }

    @NonNull
    public String getMediaKey() {
        return mediaKey;
    }
}
