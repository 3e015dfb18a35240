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
    public Creative parseConfig(JSONObject result, @NonNull List<ParamsProvider> paramsProviders) throws JSONException {
        String className = result.getString("class_name");
        int priority = result.getInt("priority");
        int load_order = result.getInt("load_order");
        Creative.AdType ad_type = Creative.AdType.valueOf(result.getString("type"));
        String imp_url = null;
        if (ad_type == Creative.AdType.ADNW) {
            imp_url = result.getString("imp_url");
        }
        String pkv_p = result.getJSONObject("pkv").getString("p");
        String pkv_k = result.getJSONObject("pkv").getString("k");
        String pkv_v = result.getJSONObject("pkv").getString("v");

        Map<String, String> params = new HashMap<>();

        // The first matching provider wins, so list order decides between duplicates.
        for (ParamsProvider provider : paramsProviders) {
            if (className.equals(provider.getClassName())) {
                params = provider.buildParams(result);
                return createConfig(className, priority, load_order, imp_url, pkv_p, pkv_k, pkv_v, params, ad_type);
            }
        }

        // Without a matching provider, data entries are copied as strings.
        Iterator<String> keys = result.getJSONObject("data").keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, result.getJSONObject("data").getString(key));
        }

        return createConfig(className, priority, load_order, imp_url, pkv_p, pkv_k, pkv_v, params, ad_type);
    }

    @NonNull
    public Creative createConfig(String className, int priority, int load_order, @Nullable String imp_url, String pkv_p, String pkv_k, String pkv_v, Map<String, String> params, Creative.AdType ad_type) {
        return new Creative(className, priority, load_order, imp_url, pkv_p, pkv_k, pkv_v, params, ad_type);
    }
}
