/*
 * Turns an ad-configuration JSON body into an AdConfig holding the creatives that can be used.
 * parse reads the three top-level keys and passes the creatives array to parseCreatives.
 * parseCreatives keeps each entry whose class_name is in the allowed set, converting it through
 * AdConfigParser. It then drops creatives the local settings mark inactive, unless the body asks
 * to ignore local settings. An error in a single creative goes to the optional listener and skips
 * only that entry; a body that is not JSON or lacks a top-level key fails the whole parse with
 * JSONException.
 */
package jp.lorlevik.fluctsdk.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.lorlevik.fluctsdk.fullscreen.params.AdConfigParser;
import jp.lorlevik.fluctsdk.internal.config.params.Creative;
import jp.lorlevik.fluctsdk.fullscreen.params.ParamsProvider;
import jp.lorlevik.fluctsdk.shared.fullscreenads.FullscreenVideoSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreativeParser {
    public interface ParseListener {
        void onParseError(@Nullable JSONObject creativeJson, Exception e);
    }

    private final FullscreenVideoSettings settings;
    @NonNull
    private final List<ParamsProvider> paramsProviders;
    @NonNull
    private final Set<String> classNames;
    private final AdConfigParser adConfigParser;

    // nullable
    private ParseListener listener;

    public CreativeParser(FullscreenVideoSettings settings,
                          @NonNull List<ParamsProvider> paramsProviders,
                          @NonNull Set<String> classNames) {
        this.adConfigParser = new AdConfigParser();
        this.settings = settings;
        this.paramsProviders = paramsProviders;
        this.classNames = classNames;
    }

    public AdConfig parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        boolean ignoreSettings = json.getBoolean("ignore_local_settings");
        boolean opportunityBased = json.getBoolean("opportunity_based");
        JSONArray jsonArray = json.getJSONArray("creatives");
        return this.parseCreatives(ignoreSettings, opportunityBased, jsonArray);
    }

    private AdConfig parseCreatives(boolean ignoreSettings,
                                   boolean opportunityBased,
                                   JSONArray jsonArray) {
        List<Creative> creatives = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            // Starts as null so the listener receives null when the entry at i is not a JSON
            // object.
            JSONObject creativeJson = null;
            try {
                creativeJson = jsonArray.getJSONObject(i);
                String className = creativeJson.getString("class_name");
                if (classNames.contains(className)) {
                    creatives.add(adConfigParser.parseConfig(creativeJson, paramsProviders));
                } else {
                    // An unknown class name is thrown as a JSONException so it shares the catch
                    // below with malformed entries and is reported the same way.
                    throw new JSONException("invalid class_name");
                }
            } catch (JSONException e) {
                if (listener != null) {
                    listener.onParseError(creativeJson, e);
                }
            }
        }

        List<Creative> activeCreatives;
        // Example: three entries, one with an unknown class_name and one whose key the settings
        // report as inactive, yield a single creative here. With ignore_local_settings true, the
        // inactive one would be kept as well, giving two.
        if (!ignoreSettings) {
            activeCreatives = new ArrayList<>();
            for (Creative creative : creatives) {
                if (settings.isActive(creative.getKey())) {
                    activeCreatives.add(creative);
                }
            }
        } else {
            activeCreatives = creatives;
        }

        return new AdConfig(ignoreSettings, opportunityBased, activeCreatives);
    }

    public void setListener(ParseListener listener) {
        this.listener = listener;
    }

}
