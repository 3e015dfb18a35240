/*
 * Builds AppLovin rewarded params by copying every entry of the creative's data object and then
 * adding a fixed sdk_key.
 */
package jp.lorlevik.fluctsdk.fullscreen.params;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.lorlevik.fluctsdk.shared.AdNetwork;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppLovinParamsBase implements ParamsProvider {

    @NonNull
    @Override
    public Map<String, String> buildParams(@NonNull JSONObject config) throws JSONException {
        Map<String, String> params = new HashMap<>();

        Iterator<String> keys = config.getJSONObject("data").keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, config.getJSONObject("data").getString(key));
        }

        // Put after the copy, so it replaces any sdk_key that data carried.
        params.put("sdk_key", "YOUR_APPLOVIN_SDK_KEY");
        return params;
    }

    public static class AppLovinParams extends AppLovinParamsBase {
        @NonNull
        @Override
        public String getClassName() {
            return AdNetwork.APP_LOVIN.getRewardedVideoClassName();
        }
    }
}
