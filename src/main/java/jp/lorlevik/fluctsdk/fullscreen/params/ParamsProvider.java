/*
 * AdConfigParser picks the provider whose getClassName equals a creative's class_name and builds
 * that creative's params with it.
 */
package jp.lorlevik.fluctsdk.fullscreen.params;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface ParamsProvider {
    @NonNull
    String getClassName();

    @NonNull
    Map<String, String> buildParams(@NonNull JSONObject config) throws JSONException;
}
