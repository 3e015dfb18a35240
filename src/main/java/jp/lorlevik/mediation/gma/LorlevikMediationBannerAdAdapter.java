/*
 * Bridges a mediation banner request to a BannerAdapter built from the context, listener, label
 * and size, loading its ad view on request and unloading it on destroy; pause and resume do
 * nothing.
 */
package jp.lorlevik.mediation.gma;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import jp.lorlevik.mediation.gma.adapter.BannerAdapter;

public class LorlevikMediationBannerAdAdapter implements CustomEventBanner {

    /**
     * Set by each banner request and null until the first one, which is why onDestroy checks it.
     */
    @Nullable private BannerAdapter mBridge;

    public LorlevikMediationBannerAdAdapter() {}

    @Override
    public void requestBannerAd(final Context context, final CustomEventBannerListener listener, final String label, final AdSize size, final MediationAdRequest mediationAdRequest, final Bundle bundle) {
        mBridge = new BannerAdapter(context, listener, label, size);
        if (mBridge.adView != null) {
            mBridge.adView.loadAd();
        }
    }

    @Override
    public void onDestroy() {
        if (mBridge == null || mBridge.adView == null) {
            return;
        }
        mBridge.adView.unloadAd();
        // Clearing the view makes a second onDestroy return early instead of unloading twice.
        mBridge.adView = null;
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}
}
