package jp.lorlevik.mediation.gma.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.banner.LorlevikAdSize;
import jp.lorlevik.fluctsdk.banner.LorlevikAdView;

/**
 * Bridges LorlevikAdView callbacks to a CustomEventBannerListener. adView becomes null after destroy
 * or once the SDK reports the ad unloaded.
 */
public final class BannerAdapter implements LorlevikAdView.Listener {
    @Nullable
    public LorlevikAdView adView;

    @NonNull
    private final CustomEventBannerListener listener;

    public BannerAdapter(Context context, CustomEventBannerListener listener, String serverParameter,
                  AdSize adSize) {
        // Registers the mediation platform with the Lorlevik SDK before the view is created.
        MediationUtils.setMediationOption();
        this.listener = listener;

        String[] groupAndUnitId = MediationUtils.parseGroupAndUnitIds(serverParameter);
        String groupId = groupAndUnitId[0];
        String unitId = groupAndUnitId[1];

        // Throws IllegalArgumentException when no LorlevikAdSize matches the requested width and
        // height exactly.
        LorlevikAdSize lorlevikAdSize = MediationUtils.toLorlevikAdSize(adSize);
        adView = new LorlevikAdView(context, groupId, unitId, lorlevikAdSize, null, this);
    }

    private void loadAd() {
        if (adView != null) {
            adView.loadAd();
        }
    }

    private void destroy() {
        if (adView != null) {
            adView.unloadAd();
            adView = null;
        }
    }

    private static void pause() {
    }

    private static void resume() {
    }

    @Override
    public void onLoaded() {
        // A load result that arrives after unload or destroy is not reported.
        if (adView != null) {
            listener.onAdLoaded(adView);
        }
    }

    @Override
    public void onFailedToLoad(@NonNull LorlevikErrorCode errorCode) {
        listener.onAdFailedToLoad(MediationUtils.mapErrorCode(errorCode));
    }

    @Override
    public void onLeftApplication() {
        // Leaving the app is reported as a click followed by leave-application.
        listener.onAdClicked();
        listener.onAdLeftApplication();
    }

    @Override
    public void onUnloaded() {
        adView = null;
    }
}
