/*
 * Builds params for the SDK's own rewarded and interstitial creatives: every data entry plus the
 * p, k and v values from pkv.
 */
package jp.lorlevik.fluctsdk.fullscreen.params;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.lorlevik.fluctsdk.shared.AdNetwork;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LorlevikParamsBase implements ParamsProvider {

    @NonNull
    @Override
    public Map<String, String> buildParams(@NonNull JSONObject config) throws JSONException {
        Map<String, String> params = new HashMap<>();

        Iterator<String> keys = config.getJSONObject("data").keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, config.getJSONObject("data").getString(key));
        }

        // Added after the data copy, so pkv wins on a clash: data {"p":"x"} with pkv.p "1" yields
        // p = "1". A missing pkv object or key throws JSONException.
        params.put("p", config.getJSONObject("pkv").getString("p"));
        params.put("k", config.getJSONObject("pkv").getString("k"));
        params.put("v", config.getJSONObject("pkv").getString("v"));
        return params;
    }

    public static class LorlevikRewardedParams extends LorlevikParamsBase {
        @NonNull
        @Override
        public String getClassName() {
            return AdNetwork.LORLEVIK.getRewardedVideoClassName();
        }
    }

    public static class LorlevikInterstitialParams extends LorlevikParamsBase {
        @NonNull
        @Override
        public String getClassName() {
            return AdNetwork.LORLEVIK.getVideoInterstitialClassName();
        }
    }
}
