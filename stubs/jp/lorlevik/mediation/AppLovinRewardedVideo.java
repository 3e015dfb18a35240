// Stand-in for the AppLovin network's rewarded video, which cannot be had here; see StandInRewardedVideo.
package jp.lorlevik.mediation;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.shared.AdnetworkCreativeParseException;

public class AppLovinRewardedVideo extends StandInRewardedVideo {
    public AppLovinRewardedVideo(Map<String, String> params, Activity activity, Boolean testMode, Boolean debugMode,
                       Listener listener, LorlevikAdRequestTargeting targeting)
            throws AdnetworkCreativeParseException {
        super(params, activity, testMode, debugMode, listener, targeting);
    }

    @NonNull
    @Override
    public String getName() {
        return "AppLovin";
    }
}
