// Stand-in for the platform SDK's entry class PPSdk and the services it returns (the SDK and its servers
// are not rebuilt). Sign-in, terms, push and badge answer from local state (SharedPreferences); a purchase
// answers unpaid; banners answer from the data file that the system property ppsdk.banners names; person
// certification asks a certification app by an intent; screens the SDK would show are not rebuilt and answer
// with the state they would show.
package com.brareno;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.activity.PPHostActivity;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPCallbackManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.util.PPJsonUtil;
import com.brareno.external.internal.PPKakaoImpl;
import com.brareno.sns.fragment.PPSnsFragment;
import com.brareno.sns.fragment.kakao.PPKakaoLoginFragment;
import com.brareno.sns.model.SnsProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Every service reads and writes local state through app(), which throws until initialize has
 * stored the application context, so initialize must come first; initialize also registers the
 * push-click receiver once per application context. State is shared statically: the listener
 * fields that the setters fill, the ALARMS map of pending local pushes keyed by their number, and
 * the SharedPreferences files, with members kept apart by each MemberService's store name. Each
 * accessor returns a new service object, and MemberService's store name is the only field any
 * service class here holds. Many callbacks run at once on the caller's thread, but request answers
 * on the main looper from its own thread, and person certification and SNS sign-in answer later.
 */
public class PPSdk {
    private static final PPLogger logger = PPLoggerFactory.getLogger(PPSdk.class);
    private static final String ACTION_PUSH_CLICK = "com.brareno.push.CLICK";
    public static final String ACTION_PERSON_CERT = "com.brareno.action.PERSON_CERT";
    private static final int REQUEST_PERSON_CERT = 0x5043;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Integer, Runnable> ALARMS = new HashMap<>();
    private static Context app;
    private static Context receiverOn;
    private static PPConfig config;
    private static PPCallback<String> onPushReceived;
    private static PPCallback<String> onPushClicked;
    private static PPCallback<LoginResult> onNewbie;
    private static PPCallback<String> onRetryPurchase;

    public static void initialize(Activity activity) {
        app = activity.getApplicationContext();
        if (receiverOn != app) {
            receiverOn = app;
            ContextCompat.registerReceiver(app, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String push = intent.getStringExtra("push");
                    prefs().edit().putString("push_click", push).apply();
                    fire(onPushClicked, push);
                }
            }, new IntentFilter(ACTION_PUSH_CLICK), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        logger.i("initialized " + app.getPackageName());
    }

    public static boolean isInitialized() {
        return app != null;
    }

    public static void setConfig(PPConfig ppConfig) {
        config = ppConfig;
        logger.i("config " + config.values);
    }

    public static void setOnPushReceivedListener(PPCallback<String> listener) {
        onPushReceived = listener;
    }

    public static void setOnPushClickedListener(PPCallback<String> listener) {
        onPushClicked = listener;
    }

    public static void setOnNewbieListener(PPCallback<LoginResult> listener) {
        onNewbie = listener;
    }

    public static void setOnRetryPurchaseListener(PPCallback<String> listener) {
        onRetryPurchase = listener;
    }

    private static <T> void fire(PPCallback<T> listener, T data) {
        if (listener != null) listener.onSuccess(data);
    }

    private static Context app() {
        if (app == null) throw new IllegalStateException("PPSdk.initialize was not called");
        return app;
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("pp_sdk", Context.MODE_PRIVATE);
    }

    public static String installationId() {
        String id = prefs().getString("installation", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("installation", id).apply();
        }
        return id;
    }

    private static String json(Object o) {
        return PPGsonManager.getInstance().toJson(o);
    }

    /** Runs an SNS fragment in PPHostActivity; the host ends with the fragment's answer. */
    public static void runSns(Activity activity, PPSnsFragment fragment, PPCallback<String> callback) {
        PPHostActivity.run(activity, host -> {
            fragment.setCallback(new PPCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    host.finish();
                    callback.onSuccess(data);
                }

                @Override
                public void onFail(PPException e) {
                    host.finish();
                    callback.onFail(e);
                }
            });
            host.addFragment(fragment);
        });
    }

    public static MemberService Member() {
        return new MemberService("pp_member");
    }

    public static MemberService MemberGlobal() {
        return new MemberService("pp_member_global");
    }

    public static EulaService Eula() {
        return new EulaService();
    }

    public static PushRemoteService PushRemote() {
        return new PushRemoteService();
    }

    public static PushLocalService PushLocal() {
        return new PushLocalService();
    }

    public static PushService Push() {
        return new PushService();
    }

    public static BadgeService Badge() {
        return new BadgeService();
    }

    public static PPKakaoImpl ExternalKakao() {
        return new PPKakaoImpl();
    }

    public static PurchaseService Purchase() {
        return new PurchaseService();
    }

    public static AuthService Auth() {
        return new AuthService();
    }

    public static DeviceService Device() {
        return new DeviceService();
    }

    public static TrackingService Tracking() {
        return new TrackingService();
    }

    public static BannerService Banner() {
        return new BannerService();
    }

    public static CustomerCenterService CustomerCenter() {
        return new CustomerCenterService();
    }

    public static CountryService Country() {
        return new CountryService();
    }

    /** Members of this installation: account "provider:id" to member number, and the signed-in one. */
    public static class MemberService {
        private final String store;

        MemberService(String store) {
            this.store = store;
        }

        private SharedPreferences members() {
            return app().getSharedPreferences(store, Context.MODE_PRIVATE);
        }

        public LoginResult current() {
            String s = members().getString("current", null);
            return s == null ? null : new Gson().fromJson(s, LoginResult.class);
        }

        /** Signs the account in, making it a member (a newbie) on its first sign-in. */
        public void signIn(String provider, String snsId, PPCallback<LoginResult> callback) {
            SharedPreferences p = members();
            String account = provider + ":" + snsId;
            long no = p.getLong(account, 0);
            boolean newbie = no == 0;
            if (newbie) {
                no = p.getLong("seq", 0) + 1;
                p.edit().putLong("seq", no).putLong(account, no).apply();
            }
            LoginResult result = new LoginResult(no, provider, snsId, UUID.randomUUID().toString(), newbie);
            p.edit().putString("current", json(result)).apply();
            callback.onSuccess(result);
            if (newbie) fire(onNewbie, result);
            // The purchases left unfinished are retried after each sign-in; none is ever paid here.
            fire(onRetryPurchase, "[]");
        }

        private LoginResult signedIn(PPCallback<?> callback) {
            LoginResult current = current();
            if (current == null) callback.onFail(new PPException(PPException.NOT_LOGGED_IN, "not logged in"));
            return current;
        }

        public void autoLogin(Activity activity, PPCallback<LoginResult> callback) {
            LoginResult current = signedIn(callback);
            if (current != null) callback.onSuccess(current);
        }

        /** The login screen is not rebuilt: this signs the installation's own account in. */
        public void login(Activity activity, PPCallback<LoginResult> callback) {
            LoginResult current = current();
            if (current != null) callback.onSuccess(current);
            else signIn("PP", installationId(), callback);
        }

        public void login(Activity activity, SnsProvider provider, PPCallback<LoginResult> callback) {
            loginSns(activity, provider, callback);
        }

        /** KAKAO, the one provider, signs in through PPKakaoLoginFragment. */
        public void loginSns(Activity activity, SnsProvider provider, PPCallback<LoginResult> callback) {
            runSns(activity, new PPKakaoLoginFragment(), new PPCallback<String>() {
                @Override
                public void onSuccess(String info) {
                    signIn(provider.name(), (String) PPJsonUtil.convertJSONString(info).get("id"), callback);
                }

                @Override
                public void onFail(PPException e) {
                    callback.onFail(e);
                }
            });
        }

        /** Joins a guest member to the installation's own account. */
        public void merge(Activity activity, PPCallback<LoginResult> callback) {
            LoginResult current = signedIn(callback);
            if (current == null) return;
            if (!current.provider.equals("GUEST")) {
                callback.onFail(new PPException(PPException.NOT_AVAILABLE, "only a guest can be merged"));
                return;
            }
            members().edit().remove(current.provider + ":" + current.snsId).putLong("PP:" + installationId(), current.memberNo).apply();
            LoginResult merged = new LoginResult(current.memberNo, "PP", installationId(), current.accessToken, false);
            members().edit().putString("current", json(merged)).apply();
            callback.onSuccess(merged);
        }

        public void logout(Activity activity, PPCallback<String> callback) {
            LoginResult current = signedIn(callback);
            if (current == null) return;
            members().edit().remove("current").apply();
            callback.onSuccess(String.valueOf(current.memberNo));
        }

        public void unregisterAnonymous(Activity activity, PPCallback<String> callback) {
            LoginResult current = current();
            if (current == null || !current.provider.equals("GUEST")) {
                callback.onFail(new PPException(PPException.NOT_LOGGED_IN, "no guest logged in"));
                return;
            }
            unregister(activity, callback);
        }

        public void unregister(Activity activity, PPCallback<String> callback) {
            LoginResult current = signedIn(callback);
            if (current == null) return;
            members().edit().remove("current").remove(current.provider + ":" + current.snsId).apply();
            callback.onSuccess(String.valueOf(current.memberNo));
        }

        /** The account is valid when it is the signed-in member's number. */
        public void certifyValidAccount(Activity activity, String id, PPCallback<String> callback) {
            LoginResult current = signedIn(callback);
            if (current == null) return;
            if (String.valueOf(current.memberNo).equals(id)) callback.onSuccess(id);
            else callback.onFail(new PPException(PPException.NOT_FOUND, "not the signed-in member: " + id));
        }

        public void openDashboard(Activity activity, PPCallback<Map<String, String>> callback) {
            getProfile(callback);
        }

        /** Shares an invitation with the member number through Android's chooser. */
        public void shareInvitation(Activity activity, boolean isReview, PPCallback<String> callback) {
            LoginResult current = current();
            if (current == null && !isReview) {
                callback.onFail(new PPException(PPException.NOT_LOGGED_IN, "not logged in"));
                return;
            }
            String text = "invite:" + (current == null ? "" : current.memberNo);
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null));
            callback.onSuccess(text);
        }

        public void getProfile(PPCallback<Map<String, String>> callback) {
            getProfile("all", callback);
        }

        public void getProfile(String profileType, PPCallback<Map<String, String>> callback) {
            LoginResult current = signedIn(callback);
            if (current == null) return;
            Map<String, String> profile = new LinkedHashMap<>();
            profile.put("memberNo", String.valueOf(current.memberNo));
            profile.put("provider", current.provider);
            profile.put("snsId", current.snsId);
            callback.onSuccess(profile);
        }

        public void openProfile(Activity activity, String profileType, PPCallback<Map<String, String>> callback) {
            getProfile(profileType, callback);
        }

        public void exportContacts(Activity activity, PPCallback<String> callback) {
            checkDeviceContacts(activity, callback);
        }

        /** Counts the device's contacts; needs READ_CONTACTS. */
        public void checkDeviceContacts(Activity activity, PPCallback<String> callback) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CONTACTS) != 0) {
                callback.onFail(new PPException(PPException.PERMISSION_DENIED, android.Manifest.permission.READ_CONTACTS));
                return;
            }
            try (android.database.Cursor c = activity.getContentResolver().query(android.provider.ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
                callback.onSuccess(String.valueOf(c == null ? 0 : c.getCount()));
            }
        }
    }

    public static class EulaService {
        public void setPublisherPolicy(boolean agree) {
            prefs().edit().putBoolean("publisher_policy", agree).apply();
        }

        public void setAgreeAllPolicy(boolean agree) {
            prefs().edit().putBoolean("agree_all", agree).apply();
        }

        public void updateAdvertiseAgree(boolean term, boolean nightTerm) {
            prefs().edit().putBoolean("ad_term", term).putBoolean("ad_night", nightTerm).apply();
        }

        public boolean isAdvertiseTerm() {
            return prefs().getBoolean("ad_term", false);
        }

        public boolean isAdvertiseNightTerm() {
            return prefs().getBoolean("ad_night", false);
        }

        private Map<String, Object> agreements(String type) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", type);
            m.put("publisherPolicy", prefs().getBoolean("publisher_policy", false));
            m.put("agreeAll", prefs().getBoolean("agree_all", false));
            m.put("advertise", isAdvertiseTerm());
            m.put("advertiseNight", isAdvertiseNightTerm());
            return m;
        }

        public void checkPublisherPolicy(Activity activity, PPCallback<Map<String, Object>> callback) {
            callback.onSuccess(agreements("publisher"));
        }

        public void openTermsAndPolicy(Activity activity, PPCallback<Map<String, Object>> callback) {
            openTermsAndPolicy(activity, "all", callback);
        }

        public void openTermsAndPolicy(Activity activity, String type, PPCallback<Map<String, Object>> callback) {
            callback.onSuccess(agreements(type));
        }
    }

    public static class PushRemoteService {
        public void updatePushAllow(boolean allow) {
            prefs().edit().putBoolean("push_allow", allow).apply();
        }

        public boolean isPushAllow() {
            return prefs().getBoolean("push_allow", true);
        }

        public void getSubscribedToTopicPush(PPCallback<String> callback) {
            callback.onSuccess(json(prefs().getStringSet("topics", new HashSet<>())));
        }

        public void subscribeToTopic(String topic) {
            Set<String> topics = new HashSet<>(prefs().getStringSet("topics", new HashSet<>()));
            topics.add(topic);
            prefs().edit().putStringSet("topics", topics).apply();
        }

        public void unsubscribeFromTopic(String topic) {
            Set<String> topics = new HashSet<>(prefs().getStringSet("topics", new HashSet<>()));
            topics.remove(topic);
            prefs().edit().putStringSet("topics", topics).apply();
        }

        /** The push service is not rebuilt: the token is this installation's own. */
        public void getPushToken(Activity activity, PPCallback<String> callback) {
            callback.onSuccess("local-" + installationId());
        }
    }

    /** Local pushes fire on the main looper after their time (seconds) and show a notification. */
    public static class PushLocalService {
        public void setPushAllow(boolean allow) {
            prefs().edit().putBoolean("local_push_allow", allow).apply();
        }

        public boolean isPushAllow() {
            return prefs().getBoolean("local_push_allow", true);
        }

        public void registerPush(Activity activity, int gubun, long time, String category) {
            cancelPush(activity, gubun);
            Runnable alarm = () -> {
                ALARMS.remove(gubun);
                if (isPushAllow()) notify(gubun, category);
            };
            ALARMS.put(gubun, alarm);
            MAIN.postDelayed(alarm, time * 1000);
        }

        public void cancelPush(Activity activity, int gubun) {
            Runnable alarm = ALARMS.remove(gubun);
            if (alarm != null) MAIN.removeCallbacks(alarm);
        }

        private void notify(int gubun, String category) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("gubun", gubun);
            m.put("category", category);
            String push = json(m);
            NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) nm.createNotificationChannel(new NotificationChannel("pp_push", "push", NotificationManager.IMPORTANCE_DEFAULT));
            PendingIntent click = PendingIntent.getBroadcast(app(), gubun, new Intent(ACTION_PUSH_CLICK).setPackage(app().getPackageName()).putExtra("push", push),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            nm.notify(String.valueOf(gubun), 0, new NotificationCompat.Builder(app(), "pp_push")
                    .setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(category).setContentIntent(click).setAutoCancel(true).build());
            fire(onPushReceived, push);
        }
    }

    public static class PushService {
        public String getPushClickInfo() {
            return prefs().getString("push_click", "");
        }

        public void cancelNotification(Activity activity, String tag) {
            NotificationManagerCompat.from(activity).cancel(tag, 0);
        }
    }

    public static class BadgeService {
        public void setBadgeCount(Activity activity, int count, long restoreTimeAsSecond) {
            prefs().edit().putInt("badge", count).apply();
        }

        public int getBadgeCount() {
            return prefs().getInt("badge", 0);
        }
    }

    /** The billing service is not rebuilt: no purchase is ever paid, so none is left to finish. */
    public static class PurchaseService {
        public void purchase(Activity activity, String productId, boolean flag, String payload, PPCallback<String> callback) {
            if (Member().signedIn(callback) != null) {
                callback.onFail(new PPException(PPException.NOT_PAID, "not paid: " + productId));
            }
        }

        public void finishPurchase(Activity activity, String receipt, PPCallback<String> callback) {
            callback.onFail(new PPException(PPException.NOT_FOUND, "no unfinished purchase: " + receipt));
        }

        public void retryUnfinishedPurchase(Activity activity, PPCallback<String> callback) {
            callback.onSuccess("[]");
        }
    }

    public static class AuthService {
        /** An HTTP request to the URL Unity gives; a secure one carries the member's token. */
        public void request(String method, String url, Map<String, Object> params, boolean isSecure, PPCallback<String> callback) {
            LoginResult member = Member().current();
            if (isSecure && member == null) {
                callback.onFail(new PPException(PPException.NOT_LOGGED_IN, "not logged in"));
                return;
            }
            new Thread(() -> {
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        if (form.length() > 0) form.append('&');
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    }
                    boolean get = "GET".equalsIgnoreCase(method);
                    HttpURLConnection c = (HttpURLConnection) new URL(get && form.length() > 0 ? url + (url.contains("?") ? "&" : "?") + form : url).openConnection();
                    c.setRequestMethod(method.toUpperCase(Locale.ROOT));
                    if (isSecure) c.setRequestProperty("Authorization", "Bearer " + member.accessToken);
                    if (!get) {
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = c.getOutputStream()) {
                            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = c.getResponseCode();
                    String body = read(code < 400 ? c.getInputStream() : c.getErrorStream());
                    MAIN.post(() -> {
                        if (code < 400) callback.onSuccess(body);
                        else callback.onFail(new PPException(PPException.NETWORK_ERROR, "HTTP " + code + " " + body));
                    });
                } catch (IOException | RuntimeException e) {
                    MAIN.post(() -> callback.onFail(new PPException(PPException.NETWORK_ERROR, e.toString())));
                }
            }).start();
        }

        private static String read(InputStream in) throws IOException {
            if (in == null) return "";
            try (InputStream s = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                s.transferTo(out);
                return out.toString("UTF-8");
            }
        }

        /**
         * Asks the certification app by an intent (ACTION_PERSON_CERT with the event code); its answer comes back
         * through the caller's onActivityResult to PPCallbackManager. OK succeeds with the event code and the
         * answer's extras as JSON; any other answer fails as cancelled.
         */
        public void openPersonCert(Activity activity, String eventCode, PPCallback<String> callback) {
            PPCallbackManager.waitFor(REQUEST_PERSON_CERT, (resultCode, data) -> {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onFail(new PPCancelException());
                    return;
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("eventCode", eventCode);
                Bundle extras = data == null ? null : data.getExtras();
                if (extras != null) {
                    for (String key : new TreeSet<>(extras.keySet())) answer.put(key, String.valueOf(extras.get(key)));
                }
                callback.onSuccess(json(answer));
            });
            activity.startActivityForResult(new Intent(ACTION_PERSON_CERT).putExtra("eventCode", eventCode), REQUEST_PERSON_CERT);
        }
    }

    public static class DeviceService {
        public String getInfoFromDevice(String key) {
            switch (key) {
                case "model":
                    return Build.MODEL;
                case "manufacturer":
                    return Build.MANUFACTURER;
                case "osVersion":
                    return Build.VERSION.RELEASE;
                case "language":
                    return getApplicationLanguage();
                case "country":
                    return Locale.getDefault().getCountry();
                case "deviceId":
                    return installationId();
                default:
                    return "";
            }
        }

        public String getApplicationLanguage() {
            return prefs().getString("language", Locale.getDefault().getLanguage());
        }

        public void setApplicationLanguage(String language) {
            prefs().edit().putString("language", language).apply();
        }
    }

    public static class TrackingService {
        public void logTrackingEvent(Activity activity, String category, String action) {
            logger.i("tracking " + category + "/" + action);
        }
    }

    /**
     * The banner server is not rebuilt: banners answer from the JSON file that the system property ppsdk.banners
     * names (stubs/ppsdk/data/banners.json is one): its "maintenance" notice and its "promotions" by link type.
     * Nothing set (no property, no notice, no banners for the link type) is no maintenance and no banners.
     */
    public static class BannerService {
        public static final String DATA = "ppsdk.banners";

        /** The data the property names, or null after failing the callback when it can't be read. */
        private static JsonObject data(PPCallback<String> callback) {
            String path = System.getProperty(DATA);
            if (TextUtils.isEmpty(path)) return new JsonObject();
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException | RuntimeException e) {
                callback.onFail(new PPException(PPException.NOT_FOUND, "no banner data: " + e));
                return null;
            }
        }

        public void checkMaintenanceBanner(Activity activity, PPCallback<String> callback) {
            JsonObject data = data(callback);
            if (data == null) return;
            JsonElement notice = data.get("maintenance");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("maintenance", notice != null && !notice.isJsonNull());
            if (notice != null && !notice.isJsonNull()) m.put("notice", notice);
            callback.onSuccess(json(m));
        }

        public void openPromotionBanner(Activity activity, String payload, PPCallback<String> callback) {
            JsonObject data = data(callback);
            if (data == null) return;
            JsonObject promotions = data.has("promotions") ? data.getAsJsonObject("promotions") : new JsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("payload", payload);
            m.put("banners", payload != null && promotions.has(payload) ? promotions.get(payload) : new JsonArray());
            callback.onSuccess(json(m));
        }
    }

    /** Opens the customer-centre page at the URL Unity gives, with the category. */
    public static class CustomerCenterService {
        public void openCustomerCenter(Activity activity, String url, String category, PPCallback<String> callback) {
            if (TextUtils.isEmpty(url)) {
                callback.onFail(new PPException(PPException.NOT_AVAILABLE, "no customer centre URL"));
                return;
            }
            Uri page = Uri.parse(url).buildUpon().appendQueryParameter("category", category).build();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
            callback.onSuccess(page.toString());
        }
    }

    public static class CountryService {
        public void getCountry(PPCallback<String> callback) {
            callback.onSuccess(Locale.getDefault().getCountry());
        }

        /** The currency of the device's country (the store's prices are not rebuilt). */
        public void getCurrency(Activity activity, String productId, PPCallback<String> callback) {
            try {
                callback.onSuccess(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
            } catch (IllegalArgumentException e) {
                callback.onFail(new PPException(PPException.NOT_FOUND, "no currency for " + Locale.getDefault()));
            }
        }
    }
}
