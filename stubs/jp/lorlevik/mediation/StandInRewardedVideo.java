// Stand-in for an ad network's SDK, which cannot be had here. Its params decide the load: the
// creative's zone_id must be set (else the constructor rejects the creative), and where the params
// list all_zone_ids_processed the zone must be one of them, else there is no fill. The answer comes
// on the main looper after delay_ms (0 unless set). Show plays opened, started, reward, closed.
package jp.lorlevik.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkCreativeParseException;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;

public abstract class StandInRewardedVideo extends LorlevikRewardedVideoCustomEvent {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private AdnetworkStatus status = AdnetworkStatus.NOT_LOADED;

    protected StandInRewardedVideo(Map<String, String> params, Activity activity, Boolean testMode, Boolean debugMode,
                                   Listener listener, LorlevikAdRequestTargeting targeting)
            throws AdnetworkCreativeParseException {
        super(params, activity, testMode, debugMode, listener, targeting);
        zoneId = params.get("zone_id");
        if (zoneId == null || zoneId.isEmpty()) {
            throw new AdnetworkCreativeParseException(LorlevikErrorCode.WRONG_CONFIGURATION, "zone_id is missing");
        }
    }

    @Override
    public void load(@NonNull Map<String, String> params, @NonNull Activity activity) {
        status = AdnetworkStatus.LOADING;
        String zones = params.get("all_zone_ids_processed");
        final boolean fill = zones == null || Arrays.asList(zones.split(",")).contains(zoneId);
        String delay = params.get("delay_ms");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    status = AdnetworkStatus.LOADED;
                    listener.onLoaded(StandInRewardedVideo.this);
                } else {
                    status = AdnetworkStatus.NOT_LOADED;
                    listener.onFailedToLoad(StandInRewardedVideo.this, LorlevikErrorCode.NO_ADS, "no fill for zone " + zoneId);
                }
            }
        }, delay == null ? 0 : Long.parseLong(delay));
    }

    @Override
    public void show(@NonNull Activity activity) {
        status = AdnetworkStatus.NOT_LOADED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(StandInRewardedVideo.this);
                listener.onStarted(StandInRewardedVideo.this);
                listener.onShouledReward(StandInRewardedVideo.this);
                listener.onClosed(StandInRewardedVideo.this);
            }
        });
    }

    @NonNull
    @Override
    public AdnetworkStatus loadStatus() {
        return status;
    }

    @NonNull
    @Override
    public String getSdkVersion() {
        return "stand-in";
    }
}
