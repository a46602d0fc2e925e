/*
 * Keeps one process-wide client that holds the backend session and acts as NRest host for both
 * service interfaces. init stores context, media id and secret, then on a pool thread signs and
 * posts the session request; a successful reply goes into a volatile field that getAuthorization
 * and the flag getters read. getHeaders and getBaseUrl rebuild their answers from current fields
 * on each call, so later setter calls show up in the next answer.
 */
package com.fendabex.adiscope.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fendabex.adiscope.core.model.SessionInit;
import com.fendabex.adiscope.core.util.DevUtils;
import com.fendabex.adiscope.listener.AdiscopeInitializeListener;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.NRest;
import com.fendabex.adiscope.util.nrest.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.AdManager;
import app.util.AdIdHelper;
import app.util.DebugLog;
import app.util.DeviceUtil;
import app.util.HmacUtil;

/**
 * The SDK's connection to its backend: the session from /session/init (authorization and the
 * media's flags), the headers each request carries, and where requests go. The base URL comes
 * from the system property adiscope.base.url; with the CloudFront proxy in use, from
 * adiscope.proxy.url when that is set.
 */
public class NetworkClient implements NRest.Host {
    public static final String BASE_URL_PROPERTY = "adiscope.base.url";
    public static final String PROXY_URL_PROPERTY = "adiscope.proxy.url";

    public interface SessionCallback {
        void onComplete();
    }

    private static final NetworkClient instance = new NetworkClient();

    private final AdiscopeService apiService = NRest.create(AdiscopeService.class, this);
    private final AdEventService adEventService = NRest.create(AdEventService.class, this);
    /**
     * A cached pool starts a thread when none is idle and reuses idle ones; daemon threads do not
     * keep the process alive.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "nrest-request");
        t.setDaemon(true);
        return t;
    });
    /**
     * Every listener and callback from this class is posted here, so it runs on the main thread
     * although the work ran on the pool.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private String mediaId;
    private String secretKey;
    /**
     * Written by pool threads and read from any thread; readers copy it to a local so the null
     * check and the use see the same object.
     */
    private volatile SessionInit session;
    private volatile String sessionId;
    private volatile String userSegment;
    private volatile String adEventSessionId;
    private volatile boolean useCloudFrontProxy;

    public static NetworkClient getInstance() {
        return instance;
    }

    public static AdiscopeService getApiService() {
        return instance.apiService;
    }

    public static AdEventService getAdEventApi() {
        return instance.adEventService;
    }

    /** Posts /session/init; the listener hears on the main thread whether a session was given. */
    public void init(Context context, String mediaId, String secretKey, AdiscopeInitializeListener listener) {
        // Plain fields; writing them before pool.execute lets the task see them, since submitting
        // to an executor orders earlier writes before the task.
        this.context = context;
        this.mediaId = mediaId;
        this.secretKey = secretKey;
        pool.execute(() -> {
            boolean ok = requestSession();
            // AdManager learns the outcome before the listener is posted, so the listener already
            // sees the failure flag.
            AdManager.getInstance().setSessionInitFailed(!ok);
            if (listener != null) mainHandler.post(() -> listener.onInitialized(ok));
        });
    }

    /** Asks for a new session on a background thread (the authorization has run out or is missing). */
    public void requestAuthorization() {
        // Does nothing until init has stored a context; the result is dropped, with no listener
        // and no update of AdManager's failure flag.
        if (context != null) pool.execute(this::requestSession);
    }

    /**
     * True only when the reply is successful, has a body and that body has an authorization;
     * otherwise it logs and returns false, and any earlier session stays, because session is
     * assigned only on success.
     */
    private boolean requestSession() {
        try {
            String udid = DeviceUtil.getDeviceToken(context);
            String adid = AdIdHelper.fetchAdId(context);
            String time = String.valueOf(System.currentTimeMillis());
            String packageName = DevUtils.checkDevServerInitSetting() ? DevUtils.getPackageName() : context.getPackageName();
            // The HMAC-SHA256 input is the five values joined without separators in this order,
            // keyed by the secret and Base64-encoded; the server must rebuild the same string, so
            // reordering breaks the signature.
            String signature = HmacUtil.hmacSha256Base64(secretKey, mediaId + udid + adid + time + packageName);
            Response<SessionInit> response = apiService.sessionInit(mediaId, udid, adid, time, signature, packageName).execute();
            if (response.isSuccessful() && response.body() != null && response.body().getAuthorization() != null) {
                session = response.body();
                return true;
            }
            DebugLog.logErrorCaller("session init refused: " + response.code() + " " + response.errorBody());
        } catch (Exception e) {
            DebugLog.logException("session init failed", e);
        }
        return false;
    }

    /** Runs the request on a background thread; the callback hears on the main thread. */
    public <T> void enqueue(Executor<T> executor, Callback<T> callback) {
        // A reply with an error status still goes to onResponse, so callbacks must check
        // isSuccessful; only a thrown Throwable reaches onFailure.
        pool.execute(() -> {
            try {
                Response<T> response = executor.execute();
                mainHandler.post(() -> callback.onResponse(executor, response));
            } catch (Throwable t) {
                mainHandler.post(() -> callback.onFailure(executor, t));
            }
        });
    }

    @Override
    public String getBaseUrl() {
        String proxy = System.getProperty(PROXY_URL_PROPERTY);
        // The proxy URL is used only when a proxy is wanted and its property is set; otherwise the
        // base URL property, null if never set.
        return isUsingProxy() && proxy != null ? proxy : System.getProperty(BASE_URL_PROPERTY);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map per call; values are null until a session exists or the setters run, and
        // HashMap keeps such null entries.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", getAuthorization());
        headers.put("sessionId", sessionId);
        headers.put("userSegment", userSegment);
        headers.put("adEventSessionId", adEventSessionId);
        return headers;
    }

    public String getAuthorization() {
        SessionInit s = session;
        return s == null ? null : s.getAuthorization();
    }

    public boolean isLoggedIn() {
        // Nothing in this class clears session, so once true this stays true.
        return getAuthorization() != null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserSegment() {
        return userSegment;
    }

    public void setUserSegment(String userSegment) {
        this.userSegment = userSegment;
    }

    /** The session the ad-event page was validated with; ad-event requests carry it. */
    public void setAdEventSessionId(String adEventSessionId) {
        this.adEventSessionId = adEventSessionId;
    }

    public void setUseCloudFrontProxy(boolean useCloudFrontProxy) {
        this.useCloudFrontProxy = useCloudFrontProxy;
    }

    public boolean isUsingProxy() {
        SessionInit s = session;
        // Either source turns the proxy on, so setUseCloudFrontProxy(false) cannot turn off a
        // proxy the session asked for.
        return useCloudFrontProxy || (s != null && s.isProxy());
    }

    public boolean isAdIdRestricted() {
        SessionInit s = session;
        return s != null && s.isAdIdRestricted();
    }

    public boolean isChildMedia() {
        SessionInit s = session;
        return s != null && s.isChildMedia();
    }

    public boolean isOfferwallV2() {
        SessionInit s = session;
        return s != null && s.isOfferwallV2();
    }
}
