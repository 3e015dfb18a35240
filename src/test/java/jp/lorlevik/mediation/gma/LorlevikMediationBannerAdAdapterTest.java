/*
 * Drives the GMA banner adapter against the local ad server, and each CustomEventBannerListener
 * call is appended to calls so that tests can compare the exact order. One test loads a unit,
 * checks the WebView's size and markup, taps its link and destroys the adapter. The other covers a
 * unit the server lacks and a size the adapter refuses.
 */
package jp.lorlevik.mediation.gma;

import static jp.lorlevik.testing.TestSupport.adRequest;
import static jp.lorlevik.testing.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.lorlevik.testing.WithAdServer;

@RunWith(RobolectricTestRunner.class)
public class LorlevikMediationBannerAdAdapterTest extends WithAdServer {
    /**
     * A failure entry carries its int code, so tests compare it against AdRequest constants.
     */
    private final List<String> calls = new ArrayList<>();
    private ViewGroup loadedView;

    private final CustomEventBannerListener listener = new CustomEventBannerListener() {
        @Override
        public void onAdLoaded(View view) {
            loadedView = (ViewGroup) view;
            calls.add("onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            calls.add("onAdFailedToLoad " + errorCode);
        }

        @Override
        public void onAdClicked() {
            calls.add("onAdClicked");
        }

        @Override
        public void onAdLeftApplication() {
            calls.add("onAdLeftApplication");
        }
    };

    @Test
    public void showsTheUnitsMarkupAndOpensATappedLinkOutsideTheApp() {
        LorlevikMediationBannerAdAdapter adapter = new LorlevikMediationBannerAdAdapter();
        // The server parameter joins the group and unit IDs with a comma, and the extras are null.
        adapter.requestBannerAd(activity, listener, "g1,banner", new AdSize(320, 50), adRequest(0), null);
        // The result arrives through the main looper, so until keeps idling it until the first
        // callback is recorded.
        until(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("onAdLoaded"), calls);

        WebView webView = (WebView) loadedView.getChildAt(0);
        // The expected pixel size is dp times density, rounded; for example, 50 dp at density 0.75
        // gives 37.5, which is expected as 38.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(320 * density), webView.getLayoutParams().width);
        assertEquals(Math.round(50 * density), webView.getLayoutParams().height);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<a href=\"https://example.com/landing\">"));

        // Calling the client directly acts as a tap. Returning true means the WebView doesn't open
        // the link itself; the adapter instead reports a click and leaving the app, and starts a
        // VIEW intent.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/landing"));
        assertEquals(Arrays.asList("onAdLoaded", "onAdClicked", "onAdLeftApplication"), calls);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/landing", opened.getDataString());

        // Destroy empties the container, and the second call shows that repeating it doesn't
        // throw.
        adapter.onDestroy();
        assertEquals(0, loadedView.getChildCount());
        adapter.onDestroy();
    }

    @Test
    public void unknownUnitIsNoFillAndAnUnknownSizeIsRefused() {
        new LorlevikMediationBannerAdAdapter().requestBannerAd(activity, listener, "g1,unknown", new AdSize(300, 250), adRequest(0), null);
        until(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("onAdFailedToLoad " + AdRequest.ERROR_CODE_NO_FILL), calls);

        try {
            // The size check throws straight out of requestBannerAd rather than reporting through
            // the listener; 300 by 250 passed that check above.
            new LorlevikMediationBannerAdAdapter().requestBannerAd(activity, listener, "g1,banner", new AdSize(100, 100), adRequest(0), null);
            fail("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
            assertEquals("Invalid ad size.", expected.getMessage());
        }
    }
}
