/*
 * Runs the GMA interstitial adapter against the local ad server and records each
 * CustomEventInterstitialListener call by name. One test loads and shows a unit and checks that
 * opened comes before closed. The other sends targeting, settings and a content rating through the
 * extras, then reads the server's logged request to see them arrive as query parameters.
 */
package jp.lorlevik.mediation.gma;

import static jp.lorlevik.testing.TestSupport.adRequest;
import static jp.lorlevik.testing.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.testing.WithAdServer;

@RunWith(RobolectricTestRunner.class)
public class LorlevikMediationInterstitialAdAdapterTest extends WithAdServer {
    private final List<String> calls = new ArrayList<>();

    private final CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
        @Override
        public void onAdLoaded() {
            calls.add("onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            calls.add("onAdFailedToLoad " + errorCode);
        }

        @Override
        public void onAdOpened() {
            calls.add("onAdOpened");
        }

        @Override
        public void onAdClosed() {
            calls.add("onAdClosed");
        }
    };

    @Test
    public void loadsAndShowsAnInterstitial() {
        LorlevikMediationInterstitialAdAdapter adapter = new LorlevikMediationInterstitialAdAdapter();
        // The extras are null here, so this also checks that the adapter loads without targeting
        // or settings.
        adapter.requestInterstitialAd(activity, listener, "g1,video", adRequest(0), null);
        until(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("onAdLoaded"), calls);

        // Showing plays through to the close in this test, so until waits for onAdClosed before
        // the whole sequence is checked.
        adapter.showInterstitial();
        until(() -> calls.contains("onAdClosed"));
        assertEquals(Arrays.asList("onAdLoaded", "onAdOpened", "onAdClosed"), calls);
        adapter.onDestroy();
    }

    @Test
    public void extrasAndChildDirectedTagReachTheAdServer() {
        LorlevikAdRequestTargeting targeting = new LorlevikAdRequestTargeting();
        targeting.setIsUnderAgeOfConsent(true);
        Bundle extras = new Bundle();
        extras.putParcelable("targeting", targeting);
        extras.putParcelable("settings", new LorlevikRewardedVideoSettings.Builder().testMode(true).build());
        extras.putString("max_ad_content_rating", "T");
        // Sent across as the host does, so the adapter reads the extras back from a parcel.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(extras);
        // The position has to go back to 0 after writing, or readBundle would start past the
        // written data.
        parcel.setDataPosition(0);
        // The test's class loader lets the bundle unparcel the SDK's Parcelable targeting and
        // settings.
        Bundle received = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        // The unknown unit makes the load end as no fill, since only the outgoing request is under
        // test; adRequest(1) tags the request as child-directed.
        new LorlevikMediationInterstitialAdAdapter().requestInterstitialAd(activity, listener, "g1,unknown", adRequest(1), received);
        until(() -> !calls.isEmpty());

        assertEquals(Arrays.asList("onAdFailedToLoad " + AdRequest.ERROR_CODE_NO_FILL), calls);
        String adRequest = server.requests().get(0);
        assertTrue(adRequest, adRequest.startsWith("/ad?group_id=g1&unit_id=unknown&"));
        // The host's child tag and the targeting's under-age flag both go out as 1, and the host
        // rating "T" is sent as LESS_THAN_FIFTEEN.
        assertTrue(adRequest, adRequest.contains("&child_directed=1&under_age_of_consent=1&max_ad_content_rating=LESS_THAN_FIFTEEN"));
        assertTrue(adRequest, adRequest.contains("&mediation_platform=GOOGLE_MOBILE_ADS"));
    }
}
