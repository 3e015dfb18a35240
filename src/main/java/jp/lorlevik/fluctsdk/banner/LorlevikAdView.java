/*
 * A banner view that fetches its unit through an AdLoader on the thread pool. On success it puts
 * the returned markup in a fresh WebView sized to the ad size, then reports onLoaded. A failure is
 * turned into an error code by ErrorMapper. Any link navigation in the WebView is sent to an
 * external viewer and reported as leaving the application.
 */
package jp.lorlevik.fluctsdk.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.internal.ErrorMapper;
import jp.lorlevik.fluctsdk.internal.request.AdLoader;
import jp.lorlevik.fluctsdk.internal.request.AdLoaderFactory;
import jp.lorlevik.fluctsdk.internal.request.AdResponse;
import jp.lorlevik.fluctsdk.shared.MediaId;

/**
 * A banner: requests its unit from the ad server and shows the returned markup at its size. A tap
 * on a link opens it outside the app.
 */
public class LorlevikAdView extends FrameLayout {
    public interface Listener {
        void onLoaded();

        void onFailedToLoad(@NonNull LorlevikErrorCode errorCode);

        void onLeftApplication();

        void onUnloaded();
    }

    @NonNull
    private final String groupId;
    @NonNull
    private final String unitId;
    @NonNull
    private final LorlevikAdSize adSize;
    @Nullable
    private final LorlevikAdRequestTargeting targeting;
    @NonNull
    private final Listener listener;
    @Nullable
    private WebView webView;

    public LorlevikAdView(@NonNull Context context,
                          @NonNull String groupId,
                          @NonNull String unitId,
                          @NonNull LorlevikAdSize adSize,
                          @Nullable LorlevikAdRequestTargeting targeting,
                          @NonNull Listener listener) {
        super(context);
        this.groupId = groupId;
        this.unitId = unitId;
        this.adSize = adSize;
        this.targeting = targeting;
        this.listener = listener;
    }

    public void loadAd() {
        // A new loader is created on each call, so loadAd can be repeated and each call makes its
        // own request.
        AdLoader loader = new AdLoaderFactory().createLoader(getContext(), new MediaId(groupId, unitId), targeting);
        loader.setCallback(new AdLoader.Callback() {
            @Override
            public void onLoaded(AdResponse response, AdLoader.LoadResult result) {
                // The markup is in place before onLoaded fires, so the listener sees a filled
                // view.
                showMarkup(response.getBody());
                listener.onLoaded();
            }

            @Override
            public void onFailed(@Nullable AdResponse response, Exception e, AdLoader.LoadResult result) {
                // The response may be null, for example when no answer came back, and then the
                // exception decides the code.
                listener.onFailedToLoad(ErrorMapper.toErrorCode(response, e));
            }
        });
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showMarkup(@NonNull String markup) {
        // Any earlier WebView is destroyed first, so a reload replaces the old banner rather than
        // stacking a second one.
        removeWebView();
        webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // NEW_TASK lets startActivity work even when the view's context is not an
                // Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                listener.onLeftApplication();
                // Returning true stops the WebView from loading the url itself, so taps never
                // navigate inside the banner.
                return true;
            }
        });
        // Converts dp to pixels. For example, 320 by 50 dp at density 2.0 gives 640 by 100 px.
        float density = getResources().getDisplayMetrics().density;
        addView(webView, new LayoutParams(Math.round(adSize.widthInDp * density),
                Math.round(adSize.heightInDp * density)));
        webView.loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null);
    }

    /**
     * The view is removed before destroy, and the field is nulled so that a second call does
     * nothing.
     */
    private void removeWebView() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * onUnloaded fires even when no banner was showing.
     */
    public void unloadAd() {
        removeWebView();
        listener.onUnloaded();
    }
}
