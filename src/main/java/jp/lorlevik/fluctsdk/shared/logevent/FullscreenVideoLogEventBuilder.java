/*
 * Gathers the endpoint type, event, unit ids and a flat map of facts for one fullscreen video log
 * event. build() turns them into a LogEvent with the enum names as strings and the map as a
 * JSONObject. Each setter returns the builder for chaining and writes through put, so any fact
 * that is unknown is absent from the event rather than stored. setDataProvider is the exception:
 * it copies the provider's facts straight into the map.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.MaxAdContentRating;
import jp.lorlevik.fluctsdk.config.RewardedVideoAdapter;
import jp.lorlevik.fluctsdk.internal.config.params.Creative;
import jp.lorlevik.fluctsdk.shared.AdvertisingInfo;
import jp.lorlevik.fluctsdk.shared.MediaId;
import jp.lorlevik.fluctsdk.shared.fullscreenads.FullscreenVideoSettings;

/**
 * Collects what one fullscreen video event carries; build() gives the LogEvent. Null values are
 * left out.
 */
public class FullscreenVideoLogEventBuilder {
    public enum EndpointType {
        REWARDED
    }

    public enum Event {
        INIT,
        REQUEST_LORLEVIK,
        NO_CONTENT,
        FAILED_REQUEST,
        CREATIVE_PARSE_ERROR,
        FAILED_MAKE_AD_CONFIG,
        FAILED_MAKE_ADAPTERS,
        REQUEST_ADNW,
        READY,
        FAILED_READY,
        NOFILL,
        START,
        COMPLETE,
        FAILED_PLAY,
        CLOSE,
        CLICK,
        CRASH
    }

    @NonNull
    private final EndpointType endpointType;
    @NonNull
    private final Event event;
    @Nullable
    private MediaId mediaId;
    /**
     * Keeps insertion order; setting a key again replaces its value but keeps its first position.
     */
    private final Map<String, Object> data = new LinkedHashMap<>();

    public FullscreenVideoLogEventBuilder(@NonNull EndpointType endpointType, @NonNull Event event) {
        this.endpointType = endpointType;
        this.event = event;
    }

    /**
     * The one null filter: put("stack_trace", null), for example, leaves the map unchanged.
     */
    private FullscreenVideoLogEventBuilder put(String key, @Nullable Object value) {
        if (value != null) {
            data.put(key, value);
        }
        return this;
    }

    public FullscreenVideoLogEventBuilder setMediaId(@NonNull MediaId mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public FullscreenVideoLogEventBuilder setDataProvider(@NonNull LogEventDataProvider dataProvider) {
        // Copies all app and device facts without the null check; a later setter using the same
        // key would overwrite one.
        data.putAll(dataProvider.getFacts());
        return this;
    }

    public FullscreenVideoLogEventBuilder setSettings(@NonNull FullscreenVideoSettings settings) {
        // Both flags are primitive booleans, so both keys are always present once this is called.
        return put("test_mode", settings.isTestMode()).put("debug_mode", settings.isDebugMode());
    }

    public FullscreenVideoLogEventBuilder setAdInfo(@Nullable AdvertisingInfo adInfo) {
        // No id means neither adid nor lat is recorded.
        if (adInfo == null) {
            return this;
        }
        return put("adid", adInfo.getAdvertisingId()).put("lat", adInfo.isLimitAdTracking());
    }

    public FullscreenVideoLogEventBuilder setUserTargetingInfo(@NonNull LorlevikAdRequestTargeting targeting) {
        MaxAdContentRating rating = targeting.getMaxAdContentRating();
        return put("child_directed", targeting.isChildDirectedTreatmentRequired())
                .put("under_age_of_consent", targeting.isUnderAgeOfConsent())
                .put("max_ad_content_rating", rating == null ? null : rating.name());
    }

    public FullscreenVideoLogEventBuilder setActivations(@NonNull Map<String, Boolean> activations) {
        // Stored as a nested JSON object keyed by network key, e.g. {"AD_COLONY":false}.
        return put("activations", new JSONObject(activations));
    }

    public FullscreenVideoLogEventBuilder setErrorCode(@NonNull LorlevikErrorCode errorCode) {
        return put("error_code", errorCode.name());
    }

    public FullscreenVideoLogEventBuilder setCreativeJson(@Nullable JSONObject creativeJson) {
        return put("creative_json", creativeJson);
    }

    public FullscreenVideoLogEventBuilder setStackTrace(@Nullable String stackTrace) {
        return put("stack_trace", stackTrace);
    }

    public FullscreenVideoLogEventBuilder setCreative(@NonNull Creative creative) {
        return put("class_name", creative.getClassName())
                .put("priority", creative.getPriority())
                .put("ad_type", creative.getAdType().name());
    }

    public FullscreenVideoLogEventBuilder setAdapter(@NonNull RewardedVideoAdapter adapter) {
        return put("adnw_name", adapter.getName()).put("adnw_sdk_version", adapter.getSdkVersion());
    }

    public FullscreenVideoLogEventBuilder setAdnwErrorCode(@Nullable String adnwErrorCode) {
        return put("adnw_error_code", adnwErrorCode);
    }

    @NonNull
    public LogEvent build() {
        // May be called more than once; mediaId is null unless setMediaId was called, and the
        // recorder then leaves its unit columns empty.
        return new LogEvent(endpointType.name(), event.name(), mediaId, new JSONObject(data));
    }
}
