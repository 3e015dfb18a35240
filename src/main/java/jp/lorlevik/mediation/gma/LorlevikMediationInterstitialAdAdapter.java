/*
 * Bridges a mediation interstitial request to an InterstitialRenderer: each request builds a new
 * renderer from all request inputs and loads its ad with the renderer's targeting,
 * showInterstitial plays that same ad, and destroy drops the renderer.
 */
package jp.lorlevik.mediation.gma;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import jp.lorlevik.mediation.gma.adapter.InterstitialRenderer;

public class LorlevikMediationInterstitialAdAdapter implements CustomEventInterstitial {

    @Nullable
    private InterstitialRenderer mBridge;

    public LorlevikMediationInterstitialAdAdapter() {
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, @Nullable Bundle additionalParameters) {

        mBridge = new InterstitialRenderer(context, listener, serverParameter, mediationAdRequest, additionalParameters);

        mBridge.rewardedVideo.loadAd(mBridge.targeting);
    }

    @Override
    public void showInterstitial() {
        // Relies on requestInterstitialAd having run first, since mBridge is only set there.
        mBridge.rewardedVideo.show();
    }

    @Override
    public void onDestroy() {
        // Only drops the reference; nothing on the ad itself is called here.
        mBridge = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
