package com.tortara.games.NwAndroidPlugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class NwWebViewActivity extends Activity {
    ImageButton bt_exit;
    ProgressBar mIndicator;
    ProgressBar mProgressBar;
    WebView mWebView;
    TextView txt_title;
    String url;
    /**
     * onCreate overwrites these defaults with getString results, which are null for a missing
     * extra, so layout, orientation and reload may be null; gameName must be present because
     * startsWith is called on it without a null check.
     */
    String layout = "";
    String reload = "";
    String orientation = "";
    String gameName = "";

    /**
     * Reads url, gameName and layout, so it must run after onCreate has loaded the extras.
     */
    void makeLayoutEvent() {
        String color = "#33B5E5";
        // The theme is set before setContentView so that it applies to the inflated views.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(R.layout.nwwebview_event);
        this.mWebView = (WebView) findViewById(R.id.nwWebView_webView);
        this.mProgressBar = (ProgressBar) findViewById(R.id.nwWebView_progressBar);
        this.mIndicator = (ProgressBar) findViewById(R.id.nwWebView_indicatorView);
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setLoadWithOverviewMode(true);
        this.mWebView.getSettings().setUseWideViewPort(true);
        this.mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.mWebView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= 19 ) {
            this.mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            this.mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        // The gameName prefix picks one colour for both the WebView background and the third layer
        // of the progress drawable, e.g. "Poker..." gives #1F253D for both; any other name gets a
        // white background and keeps #33B5E5 for the bar. The cast needs a LayerDrawable with at
        // least three layers.
        if (this.gameName.startsWith("Poker")) {
            this.mWebView.setBackgroundColor(Color.parseColor("#1F253D"));
            color = "#1F253D";
            ((LayerDrawable) this.mProgressBar.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);


        } else if (this.gameName.startsWith("Matgo")) {
            this.mWebView.setBackgroundColor(Color.parseColor("#222430"));
            color = "#222430";
            ((LayerDrawable) this.mProgressBar.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);


        } else if (this.gameName.startsWith("Sudda")) {
            this.mWebView.setBackgroundColor(Color.parseColor("#302011"));
            color = "#302011";
            ((LayerDrawable) this.mProgressBar.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);

        } else {
            this.mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ((LayerDrawable) this.mProgressBar.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);

        }
        this.mWebView.addJavascriptInterface(new NwJavascriptBridge(), "NwJavascriptBridge");
        this.mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.mWebView.setWebChromeClient(new NwWebChromClient());
        this.mWebView.setWebViewClient(new NwWebViewClient());
        // 130 is View.FOCUS_DOWN.
        this.mWebView.requestFocus(130);
        this.mWebView.loadUrl(this.url);
        this.bt_exit = (ImageButton) findViewById(R.id.nwWebView_buttonExit);
        this.bt_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NwWebViewActivity.this.onWebViewClose();
            }
        });
        this.txt_title = (TextView) findViewById(R.id.nwWebView_txt_title);
        // Title rules: kGuide and kEvent use string resources, kNoTopView hides the whole top bar,
        // any other non-empty value is shown as text, and null or empty falls back to the event
        // title.
        if ("kGuide".equals(this.layout)) {
            this.txt_title.setText(getString(R.string.title_guide));
        } else if ("kEvent".equals(this.layout)) {
            this.txt_title.setText(getString(R.string.title_event));
        } else if ("kNoTopView".equals(this.layout)) {
            findViewById(R.id.nwWebView_topView).setVisibility(View.GONE);

        } else if (this.layout != null && !this.layout.isEmpty()) {
            this.txt_title.setText(this.layout);
        } else {
            this.txt_title.setText(getString(R.string.title_event));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null, so the activity has to be started with extras; a missing
        // key just yields null.
        this.url = getIntent().getExtras().getString("URL");
        this.layout = getIntent().getExtras().getString("LAYOUT");
        this.reload = getIntent().getExtras().getString("RELOAD");
        this.gameName = getIntent().getExtras().getString("GAMENAME");
        this.orientation = getIntent().getExtras().getString("ORIENTATION");
        // Orientation "p" in any letter case requests portrait (1); the close paths request
        // landscape (0) to undo it.
        if (this.orientation != null && this.orientation.toLowerCase().equals("p")) {
            setRequestedOrientation(1);
        }
        makeLayoutEvent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. Back always reports to Unity and finishes first; the
        // canGoBack check after it only decides whether the event counts as consumed.
        if (keyCode == 4) {
            if (this.orientation != null && this.orientation.toLowerCase().equals("p")) {
                setRequestedOrientation(0);
            }
            UnityPlayer.UnitySendMessage("AndroidManager", "OnResult", this.reload);
            finish();
        }
        if (keyCode == 4 && this.mWebView.canGoBack()) {
            this.mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class NwWebViewClient extends WebViewClient {
        private NwWebViewClient() {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            NwWebViewActivity.this.mProgressBar.setVisibility(View.GONE);
            NwWebViewActivity.this.mIndicator.setVisibility(View.GONE);
        }

        /**
         * Both indicators show while a page loads and hide when it finishes or on an error.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            NwWebViewActivity.this.mProgressBar.setVisibility(View.VISIBLE);
            NwWebViewActivity.this.mIndicator.setVisibility(View.VISIBLE);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // clearCache(true) also deletes the disk cache files after every finished page, on top
            // of LOAD_NO_CACHE.
            view.clearCache(true);
            NwWebViewActivity.this.mProgressBar.setVisibility(View.GONE);
            NwWebViewActivity.this.mIndicator.setVisibility(View.GONE);
        }

        /**
         * Stops the current load and then handles every URL itself: each branch returns true, so
         * the WebView never follows a link on its own, and plain URLs are reloaded through
         * loadUrl.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.stopLoading();
            Log.d("Unity", "NwWebViewActivity.shouldOverrideUrlLoading(), url: " + url);
            if (url.contains("npsusl")) {
                try {
                    Uri mUri = Uri.parse(url);
                    if (mUri.getScheme().equals("npsusl")) {
                        if (mUri.getHost().equals("onWebViewClose")) {
                            String uri = mUri.getQueryParameter("reload");
                            if (uri != null && !uri.isEmpty()) {
                                NwWebViewActivity.this.reload = mUri.getQueryParameter("reload");
                            }
                            NwWebViewActivity.this.onWebViewClose();
                            return true;
                        } else if (mUri.getHost().equals("onOpenBrowser")) {
                            // The decoded query is split on "url=", and element 1 is the text
                            // after the first "url=" up to any later one; with no "url=" the index
                            // throws and the catch below returns true.
                            String[] strArry = mUri.getQuery().split("url=");
                            if (strArry[1] != null && !strArry[1].isEmpty()) {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(strArry[1]));
                                NwWebViewActivity.this.startActivity(intent);
                            }
                            return true;
                        }
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            } else if (url.contains("market://details?id=")) {
                NwWebViewActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return true;
            } else if (url.contains("intent:")) {
                try {
                    // Flag 1 is Intent.URI_INTENT_SCHEME. Clearing the component and selector and
                    // adding BROWSABLE leaves resolution to normal intent filters; if the package
                    // has a launch intent the parsed intent is started, otherwise the package's
                    // market details page opens.
                    Intent intent2 = Intent.parseUri(url, 1);
                    intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent2.setComponent(null);
                    intent2.setSelector(null);
                    Intent existPackage = NwWebViewActivity.this.getPackageManager().getLaunchIntentForPackage(intent2.getPackage());
                    if (existPackage != null) {
                        NwWebViewActivity.this.startActivity(intent2);
                        return true;
                    }
                    Intent marketIntent = new Intent("android.intent.action.VIEW");
                    marketIntent.setData(Uri.parse("market://details?id=" + intent2.getPackage()));
                    NwWebViewActivity.this.startActivity(marketIntent);
                    return true;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return true;
                }
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }

    private class NwWebChromClient extends WebChromeClient {
        private NwWebChromClient() {
        }

        /**
         * WebView progress runs from 0 to 100 and is passed straight to the bar.
         */
        public void onProgressChanged(WebView view, int newProgress) {
            Log.d("unity", "NwAndroidPlugin. onProgressChanged. newProgress: " + newProgress);
            NwWebViewActivity.this.mProgressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread, as in the click listener
     * and shouldOverrideUrlLoading; the steps match the back-key path.
     */
    public void onWebViewClose() {
        runOnUiThread(new Runnable() {
            @Override 
            public void run() {
                if (NwWebViewActivity.this.orientation != null && NwWebViewActivity.this.orientation.toLowerCase().equals("p")) {
                    NwWebViewActivity.this.setRequestedOrientation(0);
                }
                UnityPlayer.UnitySendMessage("AndroidManager", "OnResult", NwWebViewActivity.this.reload);
                NwWebViewActivity.this.finish();
            }
        });
    }

    /**
     * Exposed to page scripts as NwJavascriptBridge, but declares no methods of its own.
     */
    public class NwJavascriptBridge {
        public NwJavascriptBridge() {
        }
    }
}
