/*
 * Turns one creative's JSON into a Creative, taking its params from the first ParamsProvider whose
 * class name matches, or else copying the data object as is.
 */
package jp.lorlevik.fluctsdk.fullscreen.params;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.lorlevik.fluctsdk.internal.config.params.Creative;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigParser {
    @NonNull
    public Creative parseConfig(JSONObject creativeJson, @NonNull List<ParamsProvider> paramsProviders) throws JSONException {
        // class_name, priority, load_order, type and pkv with p, k and v are required for every
        // creative; a missing one throws JSONException, and an unknown type name throws
        // IllegalArgumentException from valueOf.
        String className = creativeJson.getString("class_name");
        int priority = creativeJson.getInt("priority");
        int loadOrder = creativeJson.getInt("load_order");
        Creative.AdType adType = Creative.AdType.valueOf(creativeJson.getString("type"));
        String trackingUrl = null;
        // imp_url is read, and required, only for ADNW creatives; other types get a null tracking
        // URL.
        if (adType == Creative.AdType.ADNW) {
            trackingUrl = creativeJson.getString("imp_url");
        }
        String pkvP = creativeJson.getJSONObject("pkv").getString("p");
        String pkvK = creativeJson.getJSONObject("pkv").getString("k");
        String pkvV = creativeJson.getJSONObject("pkv").getString("v");

        Map<String, String> params = new HashMap<>();

        for (ParamsProvider provider : paramsProviders) {
            // The first match wins and returns at once; the provider receives the whole creative
            // JSON, not just data.
            if (className.equals(provider.getClassName())) {
                params = provider.buildParams(creativeJson);
                return createConfig(className, priority, loadOrder, trackingUrl, pkvP, pkvK, pkvV, params, adType);
            }
        }

        // Fallback when no provider matches: each key in data becomes a string param under the
        // same name.
        Iterator<String> keys = creativeJson.getJSONObject("data").keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, creativeJson.getJSONObject("data").getString(key));
        }

        return createConfig(className, priority, loadOrder, trackingUrl, pkvP, pkvK, pkvV, params, adType);
    }

    @NonNull
    public Creative createConfig(String className, int priority, int loadOrder, @Nullable String trackingUrl, String pkvP, String pkvK, String pkvV, Map<String, String> params, Creative.AdType adType) {
        return new Creative(className, priority, loadOrder, trackingUrl, pkvP, pkvK, pkvV, params, adType);
    }
}
