/*
 * Extends the Unity player activity with Android services that the game calls into. It hosts an
 * in-activity WebView overlay with JavaScript bridges for purchase, video and message callbacks,
 * opens browsers, stores and other apps, shares files, reads package and device details, and picks
 * up launch or notification data from the intent. Calls from Unity can arrive off the UI thread,
 * so most methods post their work with runOnUiThread before touching views or starting activities.
 * Results reach Unity through UnitySendMessage to the "AndroidManager" object, and reach the page
 * as javascript: URLs built from function names the page registered. The fields url, reload,
 * mWebView and popupView are shared by onOpenWebView, the web clients, the bridges and
 * onWebViewClose; reload is the value handed to Unity when the overlay closes.
 */
package com.tortara.games.NwAndroidPlugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NwActivity extends UnityPlayerActivity {

	// Alarm 데이터를 Static으로 보관
	protected static String ALARM_DATA = "";
	/**
	 * Launch URI captured once in onCreate and read by setLauncherData; onNewIntent replaces the
	 * activity intent but does not refresh this field.
	 */
	protected	Uri uriData = null;
	/**
	 * Root of the inflated overlay. Non-null means it is attached: onOpenWebView reuses it, and
	 * onWebViewClose detaches it and resets it to null.
	 */
	protected	View popupView;
	/**
	 * These bridge objects live as long as the activity and are exposed to page JavaScript in
	 * onOpenWebView as webPurchase, webAdColony and NwJavascriptBridge.
	 */
	protected	PurchaseBridge mBridge = new PurchaseBridge();
	protected	EventVideoBridge mEventVideoBridge = new EventVideoBridge();
    protected   NwJavascriptBridge mNwJavaScriptBridge = new NwJavascriptBridge();
	
    String url;
    String layout_2 = "";
    /**
     * Sent to Unity's OnResult when the overlay closes. onOpenWebView sets it, and it is
     * overwritten by an npsusl close link's reload parameter or by a ChangeScene message.
     */
    String reload = "";
    
    WebView mWebView;
    
    ProgressBar mProgressBar;
    ProgressBar mIndicator;
    ImageButton bt_exit;
    TextView txt_title;
    
    // WebView에서 BackKey가 종료되는 지 구분하는..BOOL값
    boolean canBackkey = true;
    
    /**
     * Non-null only while an unlock receiver is registered. ScreenOffReceiver creates it, and
     * ScreenUnlockReceiver or onDestroy unregisters and clears it.
     */
    ScreenUnlockReceiver scrUnlockReceiver = null;
    
    /**
     * Carries purchase results back to the page. The page registers success and failure function
     * names through setCallback, and onWebViewPurchaseResult later routes a result string into
     * apiCallback, which builds and loads the matching javascript: URL.
     */
    protected class PurchaseBridge
    {
    	protected NwCallback apiCallback;
    	protected String mJsPurchaseCallback;
    	protected String mJsPurchaseFailCallback;
    	protected String mWebCallbackScript;
    	
    	public PurchaseBridge()
    	{
    		// Each outcome first stores the built script in mWebCallbackScript and then loads it,
    		// so loadCallbackUrl always sends the most recent result.
    		apiCallback = new NwCallback() {
    			@Override
    			public void onSuccess(String str) {
    				mWebCallbackScript = makeJsCallback(str);
    				loadCallbackUrl();
    			}

    			@Override
    			public void onError(String str) {
    				mWebCallbackScript = makeJsErrorCallback(str);
    				loadCallbackUrl();
    			}
    		};
    		// An empty script means no result has been built yet, and loadCallbackUrl treats that
    		// as nothing to send.
    		mWebCallbackScript = "";
    	}
    	
    	/**
    	 * Page JavaScript calls this on a WebView binder thread. The names are stored as given and
    	 * later used verbatim as function names in the script.
    	 */
    	@JavascriptInterface
    	public void setCallback(String callback, String failCallback)
    	{
    		mJsPurchaseCallback = callback;
    		mJsPurchaseFailCallback = failCallback;
    	}
    	
    	public void loadCallbackUrl()
    	{
    		// Does nothing while no overlay has been opened (mWebView null) or before any result
    		// has been built.
    		if(mWebView != null && !mWebCallbackScript.isEmpty())
    		{
    			mWebView.loadUrl(mWebCallbackScript);
    		}
    	}
    	
    	public String makeJsCallback(String args)
    	{
    		// Example: callback onBuy with args ok gives javascript:onBuy('ok'). args is placed
    		// between single quotes exactly as received.
    		return "javascript:" + mJsPurchaseCallback + "('" + args + "')" ;
    	}
    	
    	public String makeJsErrorCallback(String args)
    	{
    		return "javascript:" + mJsPurchaseFailCallback + "('" + args + "')" ;
    	}
    }
    
    /**
     * Bridge for page-triggered videos. The page registers callback names and asks Unity to play a
     * video; Unity later reports back through onVideoAdResult, which calls finishVideo with the
     * outcome.
     */
    public class EventVideoBridge
    {
    	protected String mJsEventVideoCallback;
        protected String mJsEventVideoFailCallback;

        @JavascriptInterface
        public void setCallback(String callback, String failCallback) {
            mJsEventVideoCallback = callback;
            mJsEventVideoFailCallback = failCallback;
        }

        @JavascriptInterface
        public void playVideo(String zoneId, String gameData) {
            final String _gameData = gameData;

            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("AndroidManager", "PlayVideo" , _gameData);
                }
            });
        }
        
        /**
         * Turns Unity's result text into a page call. success calls the success function with no
         * argument; nofill passes -4, timeout passes -6 and any other text passes -1 to the
         * failure function. Example: timeout with failure name onFail yields
         * javascript:onFail(-6).
         */
        public void finishVideo(String result) {
        	
        	StringBuilder buff = new StringBuilder();
            buff.append("javascript:");
            
            // A switch on a String throws NullPointerException when result is null.
            switch(result){
            case "success": buff.append(mJsEventVideoCallback).append("()"); break;
            case "nofill" : buff.append(mJsEventVideoFailCallback).append("(").append(-4).append(")"); break;
            case "timeout" : buff.append(mJsEventVideoFailCallback).append("(").append(-6).append(")"); break;
            default : 	buff.append(mJsEventVideoFailCallback).append("(").append(-1).append(")"); break;
            }
        	
        	if(mWebView != null)
        	{
        		mWebView.loadUrl(buff.toString());
        	}
        	
        }
    }
    
    /**
     * Registered by onResume. On screen-off it pauses the activity and arms an unlock receiver, so
     * the pair alternates until the screen is unlocked again.
     */
    protected class ScreenOffReceiver extends BroadcastReceiver {  
        public static final String Screenoff = "android.intent.action.SCREEN_OFF";  

        @Override  
        public void onReceive(Context context, Intent intent) {
        	
        	// The receiver unregisters itself before checking the action, so it fires at most once
        	// per registration. onResume then registers a fresh one.
        	if(screenoff != null)
        	{
        		unregisterReceiver(screenoff);
    			screenoff = null;
        	}
        	
            if(!intent.getAction().equals(Screenoff)) return;

            // Calls the activity's own onPause directly; the matching onResume comes from
            // ScreenUnlockReceiver once the user unlocks.
            onPause();
            // The null check keeps at most one unlock receiver registered at a time.
            if(scrUnlockReceiver == null)
            	registerReceiver(scrUnlockReceiver = new ScreenUnlockReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
        }  
    }
    
    ScreenOffReceiver screenoff = null;
    
    /**
     * On a user-present broadcast it calls onResume, which re-registers the screen-off receiver,
     * and then unregisters itself. Any other action leaves it registered.
     */
    protected class ScreenUnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if(intent.getAction().equals(Intent.ACTION_USER_PRESENT))
        	{
        		onResume();

    			if(scrUnlockReceiver != null)
    			{
    				unregisterReceiver(scrUnlockReceiver);
	    			scrUnlockReceiver = null;
    			}
        	}
        }
    }
    
    /**
     * Shows the progress bar and indicator while a page loads, hides them on finish or error, and
     * routes every navigation through shouldOverrideUrlLoading.
     */
    protected class NwWebViewClient extends WebViewClient {
    	@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		super.onPageStarted(view, url, favicon);
    		
    		mProgressBar.setVisibility(View.VISIBLE);
    		mIndicator.setVisibility(View.VISIBLE);
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);
    		// The cache, including disk files, is cleared after every finished page, on top of the
    		// LOAD_NO_CACHE mode set in onOpenWebView.
    		view.clearCache(true);
    		
			mProgressBar.setVisibility(View.GONE);
			mIndicator.setVisibility(View.GONE);
    	}
    	
    	@Override
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    		// Hides both bars here as well, so a failed load does not leave them showing.
    		super.onReceivedError(view, errorCode, description, failingUrl);
    		
			mProgressBar.setVisibility(View.GONE);
			mIndicator.setVisibility(View.GONE);
    	}
    	
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Stops the current load before deciding what to do with the new URL.
            view.stopLoading();

            Log.d("Unity", "NwActivity.shouldOverrideUrlLoading(), url: " + url);

            // Matching is by substring, so any URL containing npsusl lands here. Only a URL whose
            // scheme is exactly npsusl acts; the rest are dropped, and exceptions from parsing are
            // printed and swallowed.
            if(url.contains("npsusl")) {
                try {
            		Uri uri = Uri.parse(url);
            		
            		Log.d("Unity", "NwActivity.shouldOverrideUrlLoading(), npsusl, scheme: " + uri.getScheme());
            		Log.d("Unity", "NwActivity.shouldOverrideUrlLoading(), npsusl, host: " + uri.getHost());
            		Log.d("Unity", "NwActivity.shouldOverrideUrlLoading(), npsusl, query: " + uri.getQuery());
            		Log.d("Unity", "NwActivity.shouldOverrideUrlLoading(), npsusl, reload: " + uri.getQueryParameter("reload"));

        			if(uri.getScheme().equals("npsusl"))
            		{
            			if(uri.getHost().equals("onWebViewClose"))
            			{
            				if(uri.getQueryParameter("reload") != null && !uri.getQueryParameter("reload").isEmpty())
            				{
            					reload = uri.getQueryParameter("reload");
            				}

            				Log.d("Unity", "NwActivity.shouldOverrideUrlLoading(), npsusl, onWebViewClose, reload : " + reload);
            			}
            			else if(uri.getHost().equals("onOpenBrowser"))
            			{
            				// Splitting on url= takes the text between the first url= and any
            				// later one. Example: query url=abc&x=1 gives abc&x=1. A query without
            				// url= ends in the catch below.
            				String[] _url = uri.getQuery().split("url=");
            				if(_url[1] != null && !_url[1].isEmpty())
            				{
            					Log.d("Unity", "NwActivity.shouldOverrideUrlLoading(), npsusl, onOpenBrowser, _url[1] : " + _url[1]);
                            	
            					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(_url[1]));
                            	
                            	startActivity(i);
            				}
            				
            				// Returns before onWebViewClose, so opening an external browser leaves
            				// the overlay open.
            				return true;
            			}
            			else if(uri.getHost().toLowerCase().equals("onmovegame"))
            			{
                            Log.d("Unity", "NwActivity.shouldOverrideUrlLoading(), npsusl, onmovegame, url : " + uri);

                            UnityPlayer.UnitySendMessage("AndroidManager", "NwWebViewOnMoveGame" , url);

            			}
            			else
            			{
            				// 알 수 없는 host는 창을 닫지 않음
            				return true;
            			}
            				
            			// Reached only for the onWebViewClose and onmovegame hosts.
            			onWebViewClose();
            		}
                } catch (Exception e) {
                	
                    e.printStackTrace();
                }

                return true;
            }
            else if(url.contains("market://details?id="))
            {
            	// Store detail links are handed to the system as a VIEW intent instead of being
            	// loaded in the page.
            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            else if(url.contains("intent:"))
            {
            	try{
                	// Parses an intent: URI, limits it to browsable activities and clears
                	// component and selector, so only its action, data and package take effect.
                	Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                	intent.addCategory(Intent.CATEGORY_BROWSABLE);
                	intent.setComponent(null);
                	intent.setSelector(null);
                	Intent _intent = getPackageManager().getLaunchIntentForPackage(intent.getPackage());

                	// The package's launch intent only decides between the two paths: if the app
                	// is installed the parsed intent is started, otherwise a market details link
                	// for the package is opened. Any exception is printed and the URL is still
                	// consumed.
                	if (_intent != null) startActivity(intent);
                	else
                	{
                		_intent = new Intent(Intent.ACTION_VIEW);
                		_intent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                		startActivity(_intent);
                	}
                	
                	return true;
                }catch(Exception e)
                {
                	e.printStackTrace();
                }
            	
            	return true;
            }
            
            // Any other URL is loaded in place in the same WebView.
            view.loadUrl(url);

            return true;
        }
    }
    
    protected class NwWebChromClient extends WebChromeClient {
    	@Override
    	  public void onProgressChanged(WebView view, int progress) {
    	    // Progress arrives as 0 to 100 and drives the determinate bar directly.
    	    mProgressBar.setProgress(progress);
    	    super.onProgressChanged(view, progress);
    	  }
    }
    
    /**
     * Receives JSON messages from the page. A ChangeScene key overrides reload; the raw message is
     * forwarded to Unity even if parsing failed; and isClose true closes the overlay, which
     * reports reload through OnResult. Example: {"ChangeScene":"Shop"} with isClose true sends the
     * message, then OnResult with Shop.
     */
    public class NwJavascriptBridge {
        @JavascriptInterface
        public void OnMessage(final String message, boolean isClose) {
            try {
                JSONObject messageObject = new JSONObject(message);
                if (messageObject.has("ChangeScene")) {
                    reload = messageObject.getString("ChangeScene");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("AndroidManager", "NwJavascriptBridgeOnMessage" , message);
                }
            });
            if (isClose) {
                onWebViewClose();
            }
        }
    }

	/**
	 * Returns this app's versionName, or an empty string if the package lookup throws
	 * NameNotFoundException.
	 */
	public String getVersionName()
	{
		PackageInfo i;
		try {
			i = getPackageManager().getPackageInfo(getPackageName(), 0);
			return i.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Returns this app's versionCode, or 0 if the package lookup fails.
	 */
	public int getVersionCode()
	{
		PackageInfo i;
		try {
			i = getPackageManager().getPackageInfo(getPackageName(), 0);
			return i.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return 0;
	}

	/**
	 * Returns the bytes of the first signing certificate reported for this package under
	 * GET_SIGNATURES. If the lookup fails it returns a new 10-byte array.
	 */
	public byte[] getView()
	{
		try {
			PackageInfo packageInfo = getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getApplicationInfo().packageName, PackageManager.GET_SIGNATURES);
			return  packageInfo.signatures[0].toByteArray();
		} catch (NameNotFoundException e) {
			byte[] abc = new byte[10];
			return abc;
		}
	}
	
	/**
	 * Reports whether the package manager knows the given package; NameNotFoundException maps to
	 * false.
	 */
	public boolean checkPackageInstalled(String pkg){
        PackageManager pm = getPackageManager();
        try{
            pm.getPackageInfo(pkg, PackageManager.GET_META_DATA);
            return true;
        }catch(NameNotFoundException e){
            return false;
        }
    }

	/**
	 * Height of the visible window area, bottom minus top of the visible display frame. Example:
	 * top 72 and bottom 1920 give 1848; the value shrinks when the soft keyboard covers part of
	 * the window.
	 */
	public int getViewBottom()
	{
		Rect rect = new Rect();
        Window win = getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
	}

	// Alarm 공통 체크함수
	public void isNotifications()
	{
		// Runs from onCreate and on every onResume. getIntent can be null here because a handled
		// alarm clears the intent with setIntent(null).
		if(getIntent() == null)
		{
			return;
		}

		Uri uri = getIntent().getData();

		if(uri != null)
		{
			// A non-empty tortara parameter is stored as is. Otherwise both from and mv must be
			// non-empty to build the combined form below.
			String data = uri.getQueryParameter("tortara");
			
			// 단일 데이터에 값이 있는 경우
			if(data != null && !data.isEmpty())
			{
				ALARM_DATA = data;
			}
			else // 단일 데이터에 값이 없다면 추가 파라미터로 넘어오는 값 확인 후 처리용
			{
				data = uri.getQueryParameter("from");
				String mv = uri.getQueryParameter("mv");

				// from , mv로 전달되는 값 유무로 체크
				if(data != null && !data.isEmpty() &&
						mv != null && !mv.isEmpty())
				{
					// Example: from=push and mv=shop produce from| followed by a JSON object
					// holding both keys. A JSONException leaves ALARM_DATA unchanged.
					StringBuilder builder = new StringBuilder();
					builder.append("from");
					builder.append("|");

					JSONObject jo = new JSONObject();

					try {
						jo.put("from", data);
						jo.put("mv", mv);
						builder.append(jo);

						ALARM_DATA = builder.toString();
					} catch (JSONException e) {
					}
				}
			}
		}

		// ALARM_DATA is static and persists until onAlarmStart takes it. Leftover data therefore
		// makes Unity's OnAlarmNotice fire again on each resume until Unity fetches it.
		if(!ALARM_DATA.isEmpty())
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityPlayer.UnitySendMessage("AndroidManager", "OnAlarmNotice", "");
				}
			});

			// 예약 실행된 Alarm데이타는 인텐트를 비워서 잔재가 남지 않도록 함
			setIntent(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try {
	        // Forces AsyncTask's class to load on the main thread before the player starts; any
	        // failure is ignored.
	        Class.forName("android.os.AsyncTask");
	    } catch (Throwable ignore) {
	        // ignored
	    }
		
        super.onCreate(savedInstanceState);
        // 볼륨 키 제어하기 위해 추가
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// 실행시 화면 idle 타임 방지용
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Only this launch URI feeds setLauncherData. Intents arriving later reach isNotifications
		// through getIntent instead.
		uriData = getIntent().getData();
		NativeUtil.initHandler(this);

		// 알람유무 확인
		isNotifications();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		// Receivers still registered when the activity is destroyed are unregistered and their
		// fields cleared, matching the null checks used elsewhere.
		if(screenoff != null)
		{
			unregisterReceiver(screenoff);
			screenoff = null;
		}

		if(scrUnlockReceiver != null)
		{
			unregisterReceiver(scrUnlockReceiver);
			scrUnlockReceiver = null;
		}
	}

	//+-----------------------------------------------------------------------------
    //| UnityPlayerActivity
    //+-----------------------------------------------------------------------------
    @Override
    protected void onNewIntent(Intent intent) {
    	
    	super.onNewIntent(intent);
    	// Without setIntent, getIntent would keep returning the launch intent, and the onResume
    	// that follows would not see the notification URI.
    	setIntent(intent);
    }

    //| 푸시 클릭 시 진입
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// The field becomes null again after the receiver fires, so at most one screen-off
    	// receiver is registered at a time.
    	if(screenoff == null)
    		registerReceiver(screenoff = new ScreenOffReceiver(), new IntentFilter(ScreenOffReceiver.Screenoff));
    	
    	isNotifications();
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
    	super.onConfigurationChanged(config);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	
        super.onWindowFocusChanged(hasFocus);
    }

	/**
	 * Builds a pipe-separated string from the launch URI and returns it; nothing is stored. It
	 * returns an empty string unless scheme, host, market and skip are all present.
	 */
	public String setLauncherData()
	{
		String str = "";
		
		if(uriData == null ||
				uriData.getScheme() == null ||
				uriData.getHost() == null ||
				uriData.getQueryParameter("market") == null ||
				uriData.getQueryParameter("skip") == null)
		{
			str = "";
		}
		else
		{
			// A scheme containing com.tortara.games. yields pp|klp|market|skip. A missing pp or
			// klp is appended as the text null. Example: pp=1, klp=2, market=G, skip=0 gives
			// 1|2|G|0.
			if(uriData.getScheme().contains("com.tortara.games."))
			{
				StringBuilder Data = new StringBuilder();
				Data.append(uriData.getQueryParameter("pp")).append("|");
				Data.append(uriData.getQueryParameter("klp")).append("|");
				Data.append(uriData.getQueryParameter("market")).append("|");
				Data.append(uriData.getQueryParameter("skip"));

				str = Data.toString();
			}
			else if(uriData.getScheme() != null &&
					uriData.getHost() != null &&
					uriData.getQueryParameter("market") != null &&
					uriData.getQueryParameter("skip") != null)
			{
				// Any other scheme yields scheme|host|market|skip|0|FALSE. Example: scheme app,
				// host open, market G, skip 1 gives app|open|G|1|0|FALSE.
				StringBuilder Data = new StringBuilder();
				Data.append(uriData.getScheme());
				Data.append("|");
				Data.append(uriData.getHost());
				Data.append("|");
				Data.append(uriData.getQueryParameter("market"));
				Data.append("|");
				Data.append(uriData.getQueryParameter("skip"));
				Data.append("|");
				Data.append("0"); // Lobby 사용 안함
				Data.append("|");

				Data.append("FALSE");

				str = Data.toString();
			}
		}
		
		return str;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

    /**
     * Besides the system lifecycle, ScreenOffReceiver calls this directly when the screen turns
     * off.
     */
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
	
    //+----------------------------------------------------------------------------------------------------
    //| ACTION_SEND 처리
    //+----------------------------------------------------------------------------------------------------
    public void createChooserWithFile(String imgPath)
    {
        // Shares a file through a chooser. The intent is typed text/plain and carries the file's
        // URI in EXTRA_STREAM.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        File img = new File(imgPath);
        // A missing file is only logged; no chooser is shown.
        if (img.exists() == false)
        {
            Log.d("Unity", "Plz check file path: " + imgPath);
            return ;
        }

        Uri shareFile = null;

        // 안드로이드 7.0 부터 uri 체계가 달라졌습니다.
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            //일시적인 Permission 설정
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From API 24 a file: URI in an intent throws FileUriExposedException, so a content
            // URI is used. The FileProvider authority is the package name plus .fileprovider and
            // must be declared in the manifest.
            shareFile = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", img);
        }
        else
        {
            shareFile = Uri.fromFile(img);
        }

        // 첨부할 이미지를 Intent을 화용하여 패스를 알려줌
        sendIntent.putExtra(Intent.EXTRA_STREAM, shareFile);

        Intent intentSelect = Intent.createChooser(sendIntent, "작업선택");

        try
        {
            // Any failure to start the chooser is logged and otherwise ignored.
            startActivity(intentSelect);
        }
        catch (Exception e)
        {
            Log.d("Unity", "Can't start activity");
        }
    }

    //+-------------------------------------------------------------------------------------------
    //| For open browser
    //+-------------------------------------------------------------------------------------------
	public void onOpenBrowser(final String url)
	{
		// Opens url with a VIEW intent. When any activity resolves it, the intent is pinned to one
		// fixed browser package. If that package is absent, startActivity throws and the catch
		// shows a long toast.
		runOnUiThread(new Runnable()
		{            
            @Override
            public void run() 
            {
                try{
                    Intent openURLIntent = new Intent(Intent.ACTION_VIEW);
                    openURLIntent.setData(Uri.parse(url));
                    
                    PackageManager pacMgr = getPackageManager();
                    // Passing -1 as flags sets every match-flag bit for the query.
                    List<ResolveInfo> lstResInfo = pacMgr.queryIntentActivities(openURLIntent, -1);
                    
                    //없을 경우에는 실행할 package 정보를 설정하지 않는다
    				if(lstResInfo.size() > 0)
    				  openURLIntent.setPackage("com.android.chrome");
    				
    				startActivity(openURLIntent);
                    
                }catch(Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "\ud06c\ub86c \ube0c\ub77c\uc6b0\uc800\uc5d0\uc11c\ub9cc \uc774\ubca4\ud2b8 \ucc38\uc5ec\uac00 \uac00\ub2a5\ud569\ub2c8\ub2e4.\n\ud06c\ub86c \uc571\uc744 \uc124\uce58\ud558\uace0 \uc0ac\uc6a9 \uc124\uc815\uc744 \ud655\uc778\ud574 \uc8fc\uc138\uc694", Toast.LENGTH_LONG).show();
                }
            }
        });       
	}
    
	public String getCpuAbi()
	{
        // Returns the device's most preferred ABI: the first entry of SUPPORTED_ABIS on API 21 and
        // up, the older CPU_ABI field below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return android.os.Build.SUPPORTED_ABIS[0];
        }
        else
        {
            return android.os.Build.CPU_ABI;
        }
	}

    //+-------------------------------------------------------------------------------------------
    //| For purchase
    //+-------------------------------------------------------------------------------------------
	public void onWebViewPurchaseResult(final String result, final String isSuccess)
	{
		// Runs on the UI thread because the callback loads a URL into the WebView. Any isSuccess
		// other than exactly "true", including null, goes to the failure function.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(mBridge == null) return;

				if("true".equals(isSuccess))
				{
					mBridge.apiCallback.onSuccess(result);
				}
				else
				{
					mBridge.apiCallback.onError(result);
				}
			}
		});
	}
	
    //+-------------------------------------------------------------------------------------------
    //| For video
    //+-------------------------------------------------------------------------------------------
	public void onVideoAdResult(final String result)
	{
		// Posts finishVideo to the UI thread because it loads a script into the WebView.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(mEventVideoBridge != null)
				{
					mEventVideoBridge.finishVideo(result);
				}
			}
		});
	}
	
    // OnActivityResult 추가를 위해..
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Forwards every activity result to the reflective handler after the base class has
        // processed it.
        onPPActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Loads a class by name at run time and calls its static onActivityResult(int, int, Intent).
     * It returns the Boolean that call yields, or false if the class or method is absent, the call
     * throws, or the result is not a Boolean.
     */
    protected boolean onPPActivityResult(int requestCode, int resultCode, Intent intent) {

        try {
            String brareNoManagerCls = "com.brareno.base.manager.PPCallbackManager";
            Class<?> cls = Class.forName(brareNoManagerCls);
            Method onActivityResultMethod;

            onActivityResultMethod = cls.getMethod("onActivityResult", int.class, int.class, Intent.class);
            if (onActivityResultMethod == null) {
                return false;
            }

            Object obj = onActivityResultMethod.invoke(null, requestCode, resultCode, intent);

            if (obj == null || !(obj instanceof Boolean)) {
                return false;
            }

            return (Boolean) obj;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

	/**
	 * Opens NwWebViewActivity as a separate screen instead of the in-place overlay, passing the
	 * arguments as extras. The backkey argument travels under the ORIENTATION key.
	 */
	public void onNewOpenWebView(String url, String layout, String reload, String backkey, String gameName)
	{
		Intent intent = new Intent(this, NwWebViewActivity.class);
		
		intent.putExtra("URL", url);
		intent.putExtra("LAYOUT", layout);
		intent.putExtra("RELOAD", reload);
		intent.putExtra("ORIENTATION", backkey);
		intent.putExtra("GAMENAME", gameName);
		
		runOnUiThread(new Runnable()
		{            
            @Override
            public void run() 
            {
            	startActivity(intent);
            }
        });
	}
	
	/**
	 * Records url, layout and reload, then on the UI thread inflates the overlay once, configures
	 * the WebView, binds the bridges and clients, loads url, and sets up the exit button and
	 * title.
	 */
	public void onOpenWebView(final String url, final String layout, String reload, String backkey, final String gameName)
	{
		this.url = url;
		this.layout_2 = layout;
		this.reload = reload;
		canBackkey = true;
		
		Log.d("Unity", "NwAndroidPlugin.onOpenWebView. " + url + " " + layout + " " + reload + " " + backkey + " " + gameName);
		
		// backkey equal to "backkey" in any letter case hides and disables the exit button; null
		// or any other value keeps it active.
		if(backkey != null && backkey.toLowerCase().equals("backkey"))
			canBackkey = false;
		
		// The overlay is added to Unity's current activity, while the progress bars and exit
		// button are looked up with this activity's findViewById. Those lookups find the overlay's
		// views only when both are the same activity.
		final Activity flatplusActivity = UnityPlayer.currentActivity;
		

		runOnUiThread(new Runnable()
		{            
            @Override
            public void run() 
            {
        		// The overlay is inflated and attached only once. A repeat call while it is
        		// attached reuses the same views and just reconfigures and reloads them.
        		if(popupView == null)
    			{
    				LayoutInflater inflater = (LayoutInflater)getBaseContext()
                									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    				
    				popupView = inflater.inflate(R.layout.nwwebview_event, null);
    				
    				flatplusActivity.addContentView(popupView, new ViewGroup.LayoutParams(
    																					ViewGroup.LayoutParams.MATCH_PARENT,
    														    							ViewGroup.LayoutParams.MATCH_PARENT));
    			}

    			mWebView = (WebView) popupView.findViewById(R.id.nwWebView_webView);
    			mProgressBar = (ProgressBar) findViewById(R.id.nwWebView_progressBar);
    			mIndicator = (ProgressBar) findViewById(R.id.nwWebView_indicatorView);
    			
    			mWebView.getSettings().setJavaScriptEnabled(true);
    			mWebView.getSettings().setLoadWithOverviewMode(true);
    			mWebView.getSettings().setUseWideViewPort(true);
    			mWebView.getSettings().setCacheMode(mWebView.getSettings().LOAD_NO_CACHE);
    			mWebView.getSettings().setDomStorageEnabled(true);

    			// API 19 and up render the WebView on a hardware layer; older versions use a
    			// software layer.
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    			{
    				mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    			}
    			else
    			{
    				mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    			}
    			
    			// The gameName prefix picks the WebView background and tints layer 2 of the
    			// progress drawable. The drawable must be a LayerDrawable with at least three
    			// layers. Any other name gets a white background and a blue tint.
    			if(gameName.startsWith("Poker"))
    			{
    				mWebView.setBackgroundColor(Color.parseColor("#1F253D"));
    				LayerDrawable progressDrawable = (LayerDrawable)mProgressBar.getProgressDrawable();
                	Drawable renderingDrawable = progressDrawable.getDrawable(2);
                	renderingDrawable.setColorFilter(Color.parseColor("#1F253D"), PorterDuff.Mode.SRC_IN);
    			}
    			else if(gameName.startsWith("Matgo"))
    			{
    				mWebView.setBackgroundColor(Color.parseColor("#222430"));
    				LayerDrawable progressDrawable = (LayerDrawable)mProgressBar.getProgressDrawable();
                	Drawable renderingDrawable = progressDrawable.getDrawable(2);
                	renderingDrawable.setColorFilter(Color.parseColor("#222430"), PorterDuff.Mode.SRC_IN);
    			}
    			else if(gameName.startsWith("Sudda"))
    			{
    				mWebView.setBackgroundColor(Color.parseColor("#302011"));
    				LayerDrawable progressDrawable = (LayerDrawable)mProgressBar.getProgressDrawable();
                	Drawable renderingDrawable = progressDrawable.getDrawable(2);
                	renderingDrawable.setColorFilter(Color.parseColor("#302011"), PorterDuff.Mode.SRC_IN);
    			}
    			else
    			{
    				mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
    				LayerDrawable progressDrawable = (LayerDrawable)mProgressBar.getProgressDrawable();
                	Drawable renderingDrawable = progressDrawable.getDrawable(2);
                	renderingDrawable.setColorFilter(Color.parseColor("#33B5E5"), PorterDuff.Mode.SRC_IN);
    			}
    			
    			// These names become JavaScript globals for the page, for example
    			// webPurchase.setCallback. On API 17 and up only methods marked
    			// @JavascriptInterface can be called from the page.
    			mWebView.addJavascriptInterface(mBridge, "webPurchase");
    			mWebView.addJavascriptInterface(mEventVideoBridge, "webAdColony");
                mWebView.addJavascriptInterface(mNwJavaScriptBridge, "NwJavascriptBridge");
    			
    			mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    			mWebView.setWebChromeClient(new NwWebChromClient());
    			mWebView.setWebViewClient(new NwWebViewClient());
    		    
    			mWebView.requestFocus(View.FOCUS_DOWN);
    			// The load starts after both clients are set, so the first page's start, progress
    			// and finish events already drive the bars.
    			mWebView.loadUrl(url);
    			
    			if(canBackkey)
    			{
    			    bt_exit = (ImageButton) findViewById(R.id.nwWebView_buttonExit);
    			    bt_exit.setOnClickListener(new View.OnClickListener(){
    			    	@Override
    			    	public void onClick(View v){
                            onWebViewClose();
    			    	}
    			    });
    			}
    			else
    			{
    				bt_exit = (ImageButton) findViewById(R.id.nwWebView_buttonExit);
    				bt_exit.setEnabled(false);
    				bt_exit.setClickable(false);
    				bt_exit.setVisibility(View.GONE);
    			}
    			
    			txt_title = (TextView) popupView.findViewById(R.id.nwWebView_txt_title);
    			// kGuide and kEvent use string resources, and kNoTopView hides the top bar and
    			// leaves the title untouched. Any other non-empty layout text is shown literally.
    			if("kGuide".equals(layout))
    			{
    				txt_title.setText(getString(R.string.title_guide));
    			}
    			else if("kEvent".equals(layout))
    			{
    				txt_title.setText(getString(R.string.title_event));
    			}
    			else if("kNoTopView".equals(layout))
    			{
    				findViewById(R.id.nwWebView_topView).setVisibility(View.GONE);
    			}
    			else if(layout != null && !layout.isEmpty())
    			{
    				txt_title.setText(layout);
    			}
    			else
    			{
    				// 레이아웃 값이 없으면 이벤트 타이틀 사용
    				txt_title.setText(getString(R.string.title_event));
    			}
            }
        }); 
	}
	
	/**
	 * Detaches the overlay and reports reload to Unity's OnResult. A second call finds popupView
	 * null and does nothing, so Unity gets one OnResult per attached overlay.
	 */
	public void onWebViewClose()
	{
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (popupView != null)
                {
					((ViewGroup) popupView.getParent()).removeView(popupView);
					popupView = null;

					Log.d("Unity", "NwActivity.onWebViewClose(), OnResult, reload: " + reload);
					UnityPlayer.UnitySendMessage("AndroidManager", "OnResult", reload);
				}
            }
        });
	}
	
	public void onOpenStore(final String url)
	{
		// Opens url with a plain VIEW intent; any failure, including no matching activity, is
		// printed and shown as a long toast.
		runOnUiThread(new Runnable()
		{            
            @Override
            public void run() 
            {
                try
                {
                    Uri uri = Uri.parse( url );
                    Intent intent = new Intent( Intent.ACTION_VIEW, uri );
                    startActivity( intent );
                }catch(Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                    		"\ud574\ub2f9 \ud398\uc774\uc9c0\ub97c \uc5f4 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\ubb38\uc81c\uac00 \uc9c0\uc18d\ub420 \uacbd\uc6b0 \uace0\uac1d\uc13c\ud130\ub85c \ubb38\uc758\ud574 \uc8fc\uc138\uc694.", 
                    		Toast.LENGTH_LONG).show();
                }
            }
        });
	}

//    +---------------------------------------------------------------------------------------------
//    | Unity와 연동
//    +---------------------------------------------------------------------------------------------

    // Unity 적용이 완료된 시점에 호출 처리
    public String onAlarmStart()
    {
        // Hands the stored alarm data to Unity once and clears it, so later calls return null
        // until isNotifications stores new data.
        if(ALARM_DATA != null && !ALARM_DATA.isEmpty())
        {
            String data = ALARM_DATA;

            ALARM_DATA = "";
            
            return data;
        }
        else
        {
            return null;
        }
    }
	
	/**
	 * 게임 권장 링크로 이동
	 * */
	public void onRecommendGameLink(final String packageName, final String storeInfo, final String referrer)
	{
		// If packageName is installed, its launch intent is started with referrer as the intent
		// data. Otherwise the store route is chosen from storeInfo and the installed apps.
		Log.d("Unity", "NwAndroidPlugin.onRecommendGameLink, packageName:" + packageName + ", referrer:" + referrer + ", storeInfo:" + storeInfo);
		
		runOnUiThread(new Runnable()
		{            
            @Override
            public void run()
            {
                PackageManager pacMgr = getPackageManager();
                Intent act;
				try
				{
					pacMgr.getPackageInfo(packageName, PackageManager.GET_META_DATA);
					act = pacMgr.getLaunchIntentForPackage(packageName);
					
					if(!referrer.isEmpty())
					{
						String url = referrer;
						
						// A referrer without ? gets one in front. Example: a=1 becomes ?a=1, while
						// x?a=1 is used unchanged.
						if(url.indexOf("?")==-1)
						{
							url = "?" + referrer;
						}
						
						
						act.setData(Uri.parse(url));
					}
				}
				catch(NameNotFoundException e)
				{
					// A storeInfo containing com. is treated as a package id and opened as a
					// market details link carrying the referrer.
					if(storeInfo.indexOf("com.") != -1)
					{
						 Uri uri = Uri.parse("market://details?id=" + storeInfo + "&referrer=" + referrer);
						 act = new Intent(Intent.ACTION_VIEW, uri);
					}
					else
					{
						List<ApplicationInfo> packages = pacMgr.getInstalledApplications(0);
						
						boolean tStore = false;
						
						// Scans every installed app for a package name containing one fixed store
						// id. The loop does not stop at the first match, and the flag only records
						// whether one was found.
						for(int i=0; i<packages.size(); i++)
						{
				            ApplicationInfo packageInfo = packages.get(i);
				            if(packageInfo.packageName.indexOf("com.skt.skaf.A000Z00040") != -1)
				            {
				            	tStore = true;
				            }
				        }
						
						if(tStore)
						{
							act = new Intent();
					        act.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					        // The installed store app is started directly by class name with a
					        // collaboration action. The product path goes in as bytes of
					        // PRODUCT_VIEW/ followed by storeInfo.
					        act.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
					        act.setAction("COLLAB_ACTION");
					        act.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + storeInfo).getBytes());
					        act.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
						}
						else
						{
							// Without that store app, a web link is built from the text of
							// storeInfo before its first slash. Example: 123/abc uses 123.
							Uri uri = Uri.parse("https://onesto.re/" + storeInfo.split("/")[0]);
							act = new Intent(Intent.ACTION_VIEW, uri);
						}
					}
				}
				startActivity(act);
            }
        });
	}
	
	/**
	 * 게임 링크로 이동
	 * */
	public void onAppLink(final String packageNames, final String linkUrl, final String storeType)
	{
		// 1. 설치된 패키지를 체크한다. 
		// 2. 하나라도 설치된 패키지가 있으면 해당 애플리케이션을 실행시킨다.
		// 3. 하나도 설치된 않으면 스토어로 링캉 이동시킨다.
		
		final String [] arrPackageNames = packageNames.split(",");

        Log.d("Unity", "NwAndroidPlugin.onAppLink, #0, length:" + arrPackageNames.length + ", packageNames:" + packageNames + ", linkUrl:" + linkUrl + ", storeType:" + storeType);  

		runOnUiThread(new Runnable()
		{            
            @Override
            public void run()
            {
                PackageManager pacMgr = getPackageManager();
                Intent act = null;
				// Names are split on commas without trimming, so surrounding spaces become part of
				// a name. The first installed package that has a launch intent wins.
				for(int i=0; i<arrPackageNames.length; i++)
				{
					String packageName = arrPackageNames[i];
					
					try{
						pacMgr.getPackageInfo(packageName, PackageManager.GET_META_DATA);
						act = pacMgr.getLaunchIntentForPackage(packageName);
					}catch(NameNotFoundException nf)
					{
						continue;
					}
					
					if(act != null)
					{
						break;
					}
				}
				
				// Only when no listed package launched: storeType is matched by substring. The
				// first store marker builds a web link from linkUrl's text before the first slash,
				// the second opens linkUrl as is, and any other value opens linkUrl pinned to a
				// fixed store package.
				if(act == null)
				{
					// 설치된 패키지가 전혀 없는 경우(스토어로 이동)
					if( storeType.contains("T_STORE") )
					{
						Uri uri = Uri.parse("https://onesto.re/" + linkUrl.split("/")[0]);
						act = new Intent(Intent.ACTION_VIEW, uri);
						act.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}
					else if( storeType.contains("GALAXY_STORE") )
					{
						Uri uri = Uri.parse( linkUrl );
						act = new Intent(Intent.ACTION_VIEW, uri);
					}
					else
					{
						// uri 와 packageName 이 있는 경우 명시적으로 지정.
						Uri uri = Uri.parse( linkUrl );
						act = new Intent(Intent.ACTION_VIEW);
						act.setPackage("com.android.vending");
						act.setData(uri);
					}
				}
				try
				{
					// Only ActivityNotFoundException is caught here; it is logged and a short
					// toast is shown.
					startActivity(act);
				}
				catch(ActivityNotFoundException e)
				{
                    Log.d("Unity", "NwAndroidPlugin.onAppLink, #4, catch - ActivityNotFoundException act : " + e.getMessage() );
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "\ud574\ub2f9 \ud398\uc774\uc9c0\ub97c \uc5f4 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\ubb38\uc81c\uac00 \uc9c0\uc18d\ub420 \uacbd\uc6b0 \uace0\uac1d\uc13c\ud130\ub85c \ubb38\uc758\ud574 \uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
				}
            }
        });
	}
}
