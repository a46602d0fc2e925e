/*
 * Shows an ad event web page and lets that page start rewarded video ads through a JavaScript
 * bridge, then reports each ad outcome back to the page. onCreate reads the intent extras,
 * registers this activity as the temporary and mediation listener of the rewarded video manager
 * from AdManager, and then builds the WebView and loads the landing URL. The page calls
 * rvLoadAndShow and adEventClose on the bridge, and the listener callbacks answer by calling page
 * functions with the event id and the current reward token. The rvRequesting and finishing flags
 * are shared by the bridge and the activity, and a repeated call made while a flag is set is
 * reported instead of run.
 */
package com.fendabex.adiscope.core.adevent.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.AdManager;
import app.listener.OfferwallNavigator;
import app.util.DebugLog;
import analytics2.ReportQueueManager;
import mediation.RewardedVideoManager;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.reward.RewardedVideoAd;
import com.fendabex.adiscope.reward.RewardedVideoAdListener;
import com.fendabex.adiscope.sdk.R;
import com.fendabex.adiscope.util.ResId;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdEventActivity extends Activity implements RewardedVideoAdListener, RewardedVideoManager.MediationListener {

    private RewardedVideoManager rewardedAd;
    private WebView webView;
    private JavascriptBridge bridge;
    /**
     * These empty defaults are overwritten by readIntentExtras, and getStringExtra returns null
     * for any missing extra, so each of these can become null.
     */
    private String sid =  "";
    private String adEventId = "";
    private String rewardUnitId = "";
    private String clientData = "";
    private String landingUrl = "";
    /**
     * Written only by onRequestTraceIdChanged and passed as the second argument of rvClosed,
     * rvRewarded, rvLoadFail and rvShowFail.
     */
    private String rewardToken = "";

    /**
     * Set by rvLoadAndShow and cleared by the loaded, opened, load-failed and show-failed
     * callbacks, so the page can retry only after one of them fires.
     */
    private boolean rvRequesting = false;
    private boolean finishing = false;
    private View loadingView;

    /**
     * Left empty so the back key does nothing; the page closes this screen through adEventClose.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Needs rewardedAd, adEventId and rewardUnitId to be set already, which is why onCreate calls
     * it last.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = findViewById(R.id.adevent_webView);
        // Remote WebView debugging is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        bridge = new JavascriptBridge(rewardedAd,adEventId, rewardUnitId);
        webView.addJavascriptInterface(bridge, "AdiscopeBridge");
        webView.setWebViewClient(new AdEventWebViewClient(this,adEventId));
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // The map is passed as extra HTTP request headers for this load; it is not appended to the
        // URL.
        webView.loadUrl(landingUrl, buildQueryParams());
        // The spinner is hidden as soon as loading starts, not when the page finishes.
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void sendRewardClosed() {
        String jsString = "rvClosed('%s','%s')";
        // escapeJs returns null for null, and %s prints that as null, so a missing adEventId with
        // token abc calls rvClosed('null','abc').
        jsString = String.format(Locale.US, jsString, escapeJs(adEventId), escapeJs(rewardToken));
        DebugLog.logDebug("send rvClosed(" + adEventId + "," + rewardToken + ")");
        webView.evaluateJavascript("javascript:" + jsString, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResId.getLayoutId(getApplication(), "nps_activity_adevent"));
        loadingView = findViewById(ResId.getId(this,"layout_adevent_loading"));
        readIntentExtras();
        initRewardedAd();
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners so the manager stops calling back into this activity once it is
        // destroyed.
        if (rewardedAd != null) {
            rewardedAd.setTemporaryListener(null);
            rewardedAd.setMediationListener(null);
        }
    }

    @Override
    public void onRewarded(String unitId,RewardItem item) {
        sendRewarded(item.getAmount(),item.getType());
    }

    @Override
    public void onRewardedVideoAdClosed(String unitId) {
        sendRewardClosed();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad( String unitId,AdiscopeError error) {
        // Clearing the flag lets the page call rvLoadAndShow again after a failure.
        rvRequesting = false;
        loadingView.setVisibility(View.INVISIBLE);
        sendLoadFailed(error);
    }

    @Override
    public void onRewardedVideoAdFailedToShow( String unitId,AdiscopeError error) {
        rvRequesting = false;
        loadingView.setVisibility(View.INVISIBLE);
        sendShowFailed(error);
    }

    @Override
    public void onRewardedVideoAdLoaded(String unitId) {
        rvRequesting = false;
        loadingView.setVisibility(View.INVISIBLE);
        // Completes the load-and-show started by rvLoadAndShow when the ad was not loaded yet.
        rewardedAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened(String unitId) {
        rvRequesting = false;
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * An inner class, so it reads and writes the activity's rvRequesting, finishing and
     * loadingView. Its JavascriptInterface methods are called by WebView on a background thread,
     * not the UI thread.
     */
    class JavascriptBridge {

        private final RewardedVideoManager rewardedAd;
        String rewardTokenId = "";
        String adEventId = "";
        private String rewardUnitId;

        public JavascriptBridge(RewardedVideoAd rewardedAd, String adEventId, String rewardUnitId) {
            // The constructor takes the public interface but casts it, so any other
            // RewardedVideoAd implementation throws ClassCastException here.
            this.rewardedAd = (RewardedVideoManager) rewardedAd;
            this.adEventId = adEventId;
            this.rewardUnitId = rewardUnitId;
            initBridge();
        }

        private void initBridge() {
            // When the SDK is not initialized, the error dialog is shown, but the ids below are
            // still set on the manager.
            if(!AdManager.getInstance().isInitialized()) {
                OfferwallNavigator.showNetworkErrorDialog(AdEventActivity.this, false);
            }
            this.rewardedAd.setRequestId(adEventId);
            this.rewardedAd.setSecondaryUnitId(rewardUnitId);
        }

        @JavascriptInterface
        public void adEventClose() {
            DebugLog.logDebug("Android.adEventClose");
            // A second close request is reported as a duplicate and does not call finish again.
            if(finishing) {
                reportDuplicateRequest();
                return;
            }

            finishing = true;
            finish();
        }

        @JavascriptInterface
        public void rvLoadAndShow(String unitId, String rvti) {

            DebugLog.logDebug("Android.rvLoadAndShow => unitId: " + unitId + ", rvti : " + rvti);

            // For example, a second call that arrives before any load or show callback is reported
            // here and ignored.
            if(rvRequesting) {
                // Report the duplicated request
                reportDuplicateRequest();
                return;
            }

            rvRequesting = true;
            setRewardTokenId(rvti);

            // Views and the ad manager are used on the UI thread, since this bridge method runs on
            // a WebView background thread.
            runOnUiThread(() -> {
                loadingView.setVisibility(View.VISIBLE);
                boolean isLoaded = rewardedAd.isLoaded(unitId);
                // An already loaded ad is shown at once; otherwise load is called, and
                // onRewardedVideoAdLoaded shows the ad when loading completes.
                if (isLoaded) {
                    DebugLog.logDebug("isLoaded true => RV show " + unitId);
                    rewardedAd.show();
                } else {
                    DebugLog.logDebug("isLoaded false => RV load " + unitId);
                    rewardedAd.load(unitId);
                }
            });
        }

        private void setRewardTokenId(String rvti) {
            rewardTokenId = rvti;
            // Passes the page's token to the manager as its request trace id.
            rewardedAd.setRequestTraceId(rvti);
        }

        private void reportDuplicateRequest() {
            Bundle params = new Bundle();
            // The unitId key carries the ad event id, not an ad unit id.
            params.putString("unitId",adEventId);
            params.putString("desc","Request are Duplicated");
            params.putString("userId", AdManager.getInstance().getUserSessionKey());
            ReportQueueManager.getInstance().addReport("adEventFail", params);
        }
    }

    private void initRewardedAd() {
        // The cast ties this screen to the RewardedVideoManager implementation; registering both
        // listeners routes ad events and network results here.
        rewardedAd = (RewardedVideoManager) AdManager.getInstance().getRewardedVideoAdInstance(this);
        rewardedAd.setTemporaryListener(this);
        rewardedAd.setMediationListener(this);
    }

    private Map<String, String> buildQueryParams() {
        Map<String, String> map = new HashMap<>();
        map.put("sid",sid);
        map.put("aei",adEventId);
        map.put("rui", rewardUnitId);
        // Read again from AdManager each time the page is loaded.
        clientData = AdManager.getInstance().getRewardedCheckParam();
        map.put("cd", clientData);
        return map;
    }

    private void readIntentExtras() {
        Intent args = getIntent();
        if(args != null) {
            sid = args.getStringExtra("sid");
            adEventId = args.getStringExtra("aei");
            rewardUnitId = args.getStringExtra("rui");
            landingUrl = args.getStringExtra("landingUrl");
        }
    }

    private void sendShowFailed(AdiscopeError error) {
        String jsString = "rvShowFail('%s','%s',%d,'%s')";
        // The error code goes in as an unquoted number (%d), and the text values are escaped for
        // single-quoted literals.
        jsString = String.format(Locale.US, jsString, escapeJs(adEventId),escapeJs(rewardToken),error.getCode(),escapeJs(error.getDescription()));
        DebugLog.logDebug("send rvShowFail(" + adEventId + "," + rewardToken + "," + error.getCode() + "," + error.getDescription() + ")");
        webView.evaluateJavascript("javascript:" + jsString, null);
    }

    private void sendLoadFailed(AdiscopeError error) {
        String jsString = "rvLoadFail('%s','%s',%d,'%s')";
        jsString = String.format(Locale.US, jsString, escapeJs(adEventId),escapeJs(rewardToken),error.getCode(),escapeJs(error.getDescription()));
        DebugLog.logDebug("send rvLoadFail(" + adEventId + "," + rewardToken + "," + error.getCode() + "," + error.getDescription() + ")");
        webView.evaluateJavascript("javascript:" + jsString, null);
    }

    /**
     * Sent from onNetworkResult; the first argument is the request id reported by the manager, not
     * adEventId.
     */
    private void sendRewardedAfterApiCall(String requestId,int responseCode,int resultCode, String resultMessage) {
        String jsString = "rvRewardedAfterApiCall('%s',%d,%d,'%s')";
        jsString = String.format(Locale.US, jsString, escapeJs(requestId),responseCode,resultCode, escapeJs(resultMessage));
        DebugLog.logDebug("send rvRewardedAfterApiCall(" + requestId + "," + responseCode + "," + resultCode + "," + resultMessage + ")");
        webView.evaluateJavascript("javascript:" + jsString, null);
    }


    private void sendRewarded(long amount, String type) {
        String jsString = "rvRewarded('%s','%s',%d,'%s')";
        jsString = String.format(Locale.US, jsString, escapeJs(adEventId),escapeJs(rewardToken),amount,escapeJs(type));
        DebugLog.logDebug("send rvRewarded(" + adEventId + "," + rewardToken + "," + amount + "," + type + ")");
        webView.evaluateJavascript("javascript:" + jsString, null);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first, because doing it later would double the backslashes added
        // for quotes; it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onRequestTraceIdChanged(String requestTraceId) {
        rewardToken = requestTraceId;
    }

    @Override
    public void onNetworkResult(String requestId,int responseCode ,int resultCode, String resultMessage) {
        sendRewardedAfterApiCall(requestId,responseCode,resultCode,resultMessage);
    }

    public static class AdEventWebViewClient extends WebViewClient {

        private final Activity activity;
        /**
         * Stays true until the first onPageFinished, so only main-frame errors before that point
         * show the network error dialog.
         */
        private boolean firstLoad = true;
        private String unitId;

        public AdEventWebViewClient(Activity activity,String unitId) {
            this.activity = activity;
            this.unitId = unitId;

        }

        /**
         * Runs on every finished page load, so later navigations are reported too.
         */
        private void reportPageView() {
            Bundle params = new Bundle();
            params.putString("unitId",unitId);
            params.putString("userId", AdManager.getInstance().getUserSessionKey());
            ReportQueueManager.getInstance().addReport("adEventView", params);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Writes the accepted cookies to persistent storage after each page load.
            CookieManager.getInstance().flush();
            firstLoad = false;
            reportPageView();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // Errors are handled only on API 23 and up; on older versions nothing is shown or
            // reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(firstLoad && request.isForMainFrame()) {
                    // The dialog flag is true only for code -2 (WebViewClient.ERROR_HOST_LOOKUP)
                    // together with the description net::ERR_INTERNET_DISCONNECTED.
                    OfferwallNavigator.showNetworkErrorDialog(activity, error.getErrorCode() == -2 && error.getDescription().equals("net::ERR_INTERNET_DISCONNECTED"));
                    reportFailure("Failed to load url");
                }
                else {
                    reportFailure(String.valueOf(error.getDescription()));
               }
            }
        }

        private void reportFailure(String error) {
            Bundle params = new Bundle();
            params.putString("unitId",unitId);
            params.putString("desc",error);
            params.putString("userId", AdManager.getInstance().getUserSessionKey());
            ReportQueueManager.getInstance().addReport("adEventFail", params);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // For example, a main-frame 404 during the first load shows the dialog and reports
            // Failed to load url (404); any later or sub-resource 404 reports onReceivedHttpError
            // (404) without a dialog.
            if(firstLoad && request.isForMainFrame()) {
                OfferwallNavigator.showNetworkErrorDialog(activity, false);
                reportFailure(String.format(Locale.getDefault(),"Failed to load url (%d)",errorResponse.getStatusCode()));
            }else {
                reportFailure(String.format(Locale.getDefault(), "onReceivedHttpError (%d)", errorResponse.getStatusCode()));
            }
        }
    }
}
