/*
 * Builds zone-based params, used here only by AdCorsaParams: app_id, zone_id and the zone id list
 * joined into one string.
 */
package jp.lorlevik.fluctsdk.fullscreen.params;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikUtils;
import jp.lorlevik.fluctsdk.shared.AdNetwork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ZoneParamsBase implements ParamsProvider {

    @NonNull
    @Override
    public Map<String, String> buildParams(@NonNull JSONObject config) throws JSONException {
        Map<String, String> params = new HashMap<>();
        // All three data keys are required or a JSONException escapes; any other data entries are
        // dropped.
        JSONObject data = config.getJSONObject("data");
        params.put("app_id", data.getString("app_id"));
        params.put("zone_id", data.getString("zone_id"));

        List<String> zoneIdsProcessed = new LinkedList<>();
        JSONArray zoneIds = data.getJSONArray("all_zone_ids");
        for (int i = 0; i < zoneIds.length(); i++) {
            zoneIdsProcessed.add(zoneIds.getString(i));
        }
        // Example: all_zone_ids ["a","b","c"] becomes "a,b,c" under all_zone_ids_processed.
        params.put("all_zone_ids_processed", LorlevikUtils.join(",", zoneIdsProcessed));

        return params;
    }

    public static class AdCorsaParams extends ZoneParamsBase {
        @NonNull
        @Override
        public String getClassName() {
            return AdNetwork.AD_CORSA.getRewardedVideoClassName();
        }
    }
}
