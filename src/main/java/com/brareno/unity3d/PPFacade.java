/*
 * Routes calls coming from Unity into PPSdk modules and sends text back to Unity. The static
 * UnityMessage path builds a scheme|method| header, cuts the payload into chunks of at most 850
 * characters with makeUnityMsgBody, and sends each chunk with its 1-based part number and the part
 * count. Most instance methods look up the current Unity activity through PPUnityReflection on
 * every call and wrap k in a new PPUnityCallback, so their outcome arrives later through that
 * callback rather than as a return value. Getters such as isPushAllow, getBadgeCount or
 * getApplicationLanguage instead return SDK state synchronously to the Unity caller.
 */
package com.brareno.unity3d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brareno.PPConfig;
import com.brareno.PPSdk;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.manager.PPPermissionManager;
import com.brareno.base.util.PPJsonUtil;
import com.brareno.device.util.PPDeviceUtil;
import com.brareno.external.internal.PPKakaoImpl;
import com.brareno.unity.PPUnityReflection;
import com.brareno.unity.callback.PPUnityCallback;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Bridge from Unity calls to PPSdk. Results and events go back to Unity via UnitySendMessage to
 * the "BrareNo" object's "OnEvent2" method. Methods that take k pass it to a PPUnityCallback and
 * never inspect it here. Abstract methods leave the threading choice to subclasses.
 */
public abstract class PPFacade {
    /**
     * Protected and static, so subclasses such as PPFacadeDirect log through this same logger,
     * under the PPFacade class name.
     */
    protected static PPLogger logger = PPLoggerFactory.getLogger(PPFacade.class);

    /**
     * Chunk size in chars as counted by String.length; for example a 2000-character payload is
     * sent as parts of 850, 850 and 300.
     */
    private static final int MESSAGE_LIMIT_LENGTH = 850;
    /**
     * Separates the header fields and the part fields; the payload text itself is sent as is, even
     * when it contains this character.
     */
    private static final String MESSAGE_SPLIT = "|";

    /**
     * Null or empty input yields an empty list. Otherwise each loop pass takes the first 850 chars
     * and keeps the rest, until at most 850 are left.
     */
    private static List<String> makeUnityMsgBody(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        List<String> msgs = new ArrayList<String>();
        while (msg.length() > MESSAGE_LIMIT_LENGTH) {
            String str = msg.substring(0, MESSAGE_LIMIT_LENGTH);
            msgs.add(str);
            msg = msg.substring(MESSAGE_LIMIT_LENGTH);
        }
        // Skips an empty tail, so a length that is an exact multiple, such as 1700, gives exactly
        // two full parts.
        if (msg.length() > 0) {
            msgs.add(msg);
        }

        return msgs;
    }

    /**
     * msg is the scheme|method| header built by UnityMessage. Each part is sent as header, index,
     * |, count, |, chunk, with the index starting at 1. For example, the second of three parts
     * reads main|onNewbie|2|3| followed by its chunk.
     */
    private static void sendUnitySplitsMessage(String msg, List<String> bodys) {
        for (int i = 0; i < bodys.size(); i++) {
            String body = msg + (i + 1) + MESSAGE_SPLIT + bodys.size() + MESSAGE_SPLIT + bodys.get(i);
            logger.d("[UnitySplitMessage]" + body);
            UnityPlayer.UnitySendMessage("BrareNo", "OnEvent2", body);
        }

    }

    /**
     * An empty or null msg still produces one send: the header followed by 1|1| and no payload.
     * Any other msg goes through chunking. For example, scheme main, method onPushClicked and a
     * 1000-character msg give two sends, marked 1|2 and 2|2.
     */
    public static void UnityMessage(String scheme, String method, String msg) {
        String msgHeader = scheme + MESSAGE_SPLIT + method + MESSAGE_SPLIT;

        if (TextUtils.isEmpty(msg)) {
            UnityPlayer.UnitySendMessage("BrareNo", "OnEvent2", msgHeader + "1" + MESSAGE_SPLIT + "1" + MESSAGE_SPLIT);
        } else {
            List<String> bodys = makeUnityMsgBody(msg);
            sendUnitySplitsMessage(msgHeader, bodys);
        }
    }

    public static void UnityMessageToMain(String method, String msg) {
        UnityMessage("main", method, msg);
    }

    private void errorHandlingForUnity() {

    }

    /**
     * The activity argument is not used. The SDK is initialized with the activity from
     * PPUnityReflection. The push, newbie and retry-purchase listeners are set only after
     * PPSdk.initialize returns, each as a PPUnityCallback with scheme main and its own event name.
     */
    public void initialize(Activity activity) {
        logger.d("initialize");
        PPSdk.initialize(PPUnityReflection.getUnityActivity());
        PPSdk.setOnPushReceivedListener(new PPUnityCallback<>("main", "onPushReceived"));
        PPSdk.setOnPushClickedListener(new PPUnityCallback<>("main", "onPushClicked"));
        PPSdk.setOnNewbieListener(new PPUnityCallback<>("main", "onNewbie"));
        PPSdk.setOnRetryPurchaseListener(new PPUnityCallback<>("main", "onRetryPurchase"));
    }

    /**
     * Builds a fresh PPConfig from the JSON text and the Unity activity, then hands it to
     * PPSdk.setConfig.
     */
    void setProperties(String json) {
        logger.d("setProperties");
        PPConfig config = new PPConfig.Builder(PPUnityReflection.getUnityActivity())
                .setConfigJsonString(json)
                .build();

        PPSdk.setConfig(config);
    }

    void autoLogin(String k) {
        logger.d("autoLogin");
        PPSdk.Member().autoLogin(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
    }

    void setPublisherPolicy(boolean agree) {
        logger.d("setPublisherPolicy");
        PPSdk.Eula().setPublisherPolicy(agree);
    }
    void setAgreeAllPolicy(boolean agree) {
        logger.d("setAgreeAllPolicy");
        PPSdk.Eula().setAgreeAllPolicy(agree);
    }

    void setAdvertisePolicy(boolean adTermsAgree, boolean adNightAgree) {
        logger.d("setAdvertisePolicy");

        // A new main-looper Handler is made on each call. The update therefore runs later on the
        // main thread and this method returns first, so isAdvertiseTerm or isAdvertiseNightTerm
        // read right after may run before the new values are applied.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                PPSdk.Eula().updateAdvertiseAgree(adTermsAgree, adNightAgree);
            }
        });
    }

    boolean isAdvertiseTerm() {
        return PPSdk.Eula().isAdvertiseTerm();
    }

    boolean isAdvertiseNightTerm() {
        return PPSdk.Eula().isAdvertiseNightTerm();
    }

    void setExternReferrer() {

    }

    void getProfileAll(String k) {
        logger.d("getProfileAll");
        PPSdk.Member().getProfile(new PPUnityCallback(k));
    }

    void getProfile(final String profileType, String k) {
        logger.d("getProfile:" + profileType);
        // Overrides only onSuccess. The string sent is the Gson JSON of the profile map followed
        // by a profile_type fragment, for example {"a":"b"}, "profile_type":"main" when
        // profileType is main.
        PPSdk.Member().getProfile(profileType, new PPUnityCallback<Map<String, String>>(k) {
            @Override
            public void onSuccess(Map<String, String> profile) {
                // The %s conversion does not depend on the default locale, so the profile type is
                // inserted unchanged.
                sendSuccessMessage(PPGsonManager.getInstance().toJson(profile) + String.format(Locale.getDefault(), ", \"profile_type\":\"%s\"", profileType));
            }
        });
    }

    void setPushAllow(boolean allow) {
        logger.d("setPushAllow : " + allow);
        PPSdk.PushRemote().updatePushAllow(allow);
    }

    boolean isPushAllow() {
        logger.d("isPushAllow");
        return PPSdk.PushRemote().isPushAllow();
    }

    void getSubscribedToTopicPush(String k) {
        PPSdk.PushRemote().getSubscribedToTopicPush(new PPUnityCallback<>(k));
    }

    void subscribeToTopicPush(String topic) {
        PPSdk.PushRemote().subscribeToTopic(topic);
    }

    void unsubscribeFromTopicPush(String topic) {
        PPSdk.PushRemote().unsubscribeFromTopic(topic);
    }

    void setLocalPushAllow(boolean allow) {
        logger.d("setLocalPushAllow : " + allow);
        PPSdk.PushLocal().setPushAllow(allow);
    }

    boolean isLocalPushAllow() {
        logger.d("isLocalPushAllow");
        return PPSdk.PushLocal().isPushAllow();
    }

    void registerAlarm(int gubun, long time, String category) {
        logger.d("registerAlarm");
        PPSdk.PushLocal().registerPush(PPUnityReflection.getUnityActivity(), gubun, time, category);
    }

    void cancelAlarm(int gubun) {
        logger.d("cancelAlarm");
        PPSdk.PushLocal().cancelPush(PPUnityReflection.getUnityActivity(), gubun);
    }

    String getPushClickInfo() {
        logger.d("getPushClickInfo");
        return PPSdk.Push().getPushClickInfo();
    }

    void cancelNotification(String tag) {
        logger.d("cancelNotification");
        PPSdk.Push().cancelNotification(PPUnityReflection.getUnityActivity(), tag);
    }

    void setBadgeCount(int count, long restoreTimeAsSecond) {
        logger.d("setBadgeCount, count: %d, intervalTime: %d", count, restoreTimeAsSecond);
        PPSdk.Badge().setBadgeCount(PPUnityReflection.getUnityActivity(), count, restoreTimeAsSecond);
    }

    int getBadgeCount() {
        logger.d("getBadgeCount");
        return PPSdk.Badge().getBadgeCount();
    }

    abstract void login(String k);

    abstract void loginSns(String scheme, String k);

    /**
     * Casts the result of ExternalKakao to its implementation class to reach a login overload that
     * takes the scheme, category code, both tokens and an app id. If the SDK returns any other
     * implementation, the cast throws ClassCastException.
     */
    void loginByKakao(String k, String scheme, String categoryCode, String accessToken, String refreshToken, String appId) {
        logger.d("loginByKakao");
        ((PPKakaoImpl) PPSdk.ExternalKakao()).login(PPUnityReflection.getUnityActivity(), scheme, categoryCode, accessToken, refreshToken, appId,
                new PPUnityCallback(k));
    }

    abstract void openMergeToPmangID(String k);

    abstract void logout(String k);

    abstract void loginAsGuestForTest(String k);

    public void logoutByKakao(final String k) {
        logger.d("logoutByKakao");
        PPSdk.ExternalKakao().logout(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
    }

    abstract void unregisterAnonymousUser(String k);

    abstract void unregister(String k);

    public void unregisterMemberByKakao(final String k) {
        logger.d("unregisterMemberByKakao");
        PPSdk.ExternalKakao().unregister(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
    }

    public void revokeMemberByKakao(final String k) {
        logger.d("revokeMemberByKakao");
        PPSdk.ExternalKakao().revoke(new PPUnityCallback<>(k));
    }

    abstract void certifyValidAccount(String id, String k);

    abstract void purchase(String id, boolean isSubscription, String oid, String k);

    /**
     * Defaults to a non-subscription purchase with a null oid, then dispatches to the subclass's
     * four-argument purchase.
     */
    void purchase(String id, String k) {
        purchase(id, false, null, k);
    }

    /**
     * Same as the two-argument form, but passes the subscription flag through; oid stays null.
     */
    void purchase(String id, boolean isSubscription, String k) {
        purchase(id, isSubscription, null, k);
    }

    void finishPurchase(String receipt, String k) {
        logger.d("finishPurchase");
        PPSdk.Purchase().finishPurchase(PPUnityReflection.getUnityActivity(), receipt, new PPUnityCallback<>(k));
    }

    void retryUnfinishedPurchase(String k) {
        logger.d("retryUnfinishedPurchase");
        PPSdk.Purchase().retryUnfinishedPurchase(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
    }

    abstract void getCurrency(String countryCode, String k);

    abstract void getCountry(String k);

    /**
     * Parses jsonString into the request parameters. A non-empty extraInfo is stored under
     * extra_info, where Map.put replaces any extra_info key already present in the JSON. Only
     * onSuccess is overridden, and it forwards the raw response string unchanged.
     */
    void request(String method, String jsonString, String url, boolean isSecure, String extraInfo, String k) {
        logger.d("request");

        Map<String, Object> params = PPJsonUtil.convertJSONString(jsonString);
        if (!TextUtils.isEmpty(extraInfo)) {
            params.put("extra_info", extraInfo);
        }

        PPSdk.Auth().request(method, url, params, isSecure, new PPUnityCallback<String>(k) {
            @Override
            public void onSuccess(String response) {
                sendSuccessMessage(response);
            }
        });
    }

    void exportContacts(String k) {
        logger.d("exportContacts");
        PPSdk.Member().exportContacts(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
    }

    void checkDeviceContacts(final String k) {
        logger.d("checkDeviceContacts");

        // Posted to the main looper, so the contacts check starts after this method returns. k is
        // final so that the Runnable can capture it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                PPSdk.Member().checkDeviceContacts(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
            }
        });
    }

    /**
     * Unlike the callback-based methods, here k is passed straight to the device module as its
     * argument, and the answer is returned synchronously.
     */
    String getInfoFromDevice(String k) {
        logger.d("getInfoFromDevice:" + k);
        return PPSdk.Device().getInfoFromDevice(k);
    }

    boolean checkSMSEnable() {
        logger.d("checkSMSEnable");
        return PPDeviceUtil.isAvailableSMS(PPUnityReflection.getUnityActivity());
    }

    abstract void checkMaintenanceBanner(String k);

    abstract void openPromotionBanner(final String k, final String linkType);

    abstract void checkPublisherPolicy(String k);

    abstract void openTermsAndPolicy(String k);

    abstract void openTermsAndPolicyWithType(final String k, String termsType);

    abstract void openPersonCert(String k, final String eventCode);

    abstract void openDashboard(String k);

    abstract void shareInvitation(boolean nonMemberShowTips, String k);

    abstract void openProfile(String profileType, String k);

    abstract void openCustomerCenter(String title, final String category, String k);

    abstract void requestPermissionsWithGuideIfDenied(String k, String required, String optional);

    abstract void requestPermissionsIfDenied(String k, String checkNecessaryPermissions, String checkPermissions);

    abstract void openNotificationSetting(String k);

    /**
     * Synchronous check against the Unity activity, with no callback involved.
     */
    boolean hasPermission(String permission) {
        logger.d("hasPermission, permission: %s", permission);
        return PPPermissionManager.hasPermission(PPUnityReflection.getUnityActivity(), permission);
    }

    /**
     * Returns the toString form of the status object that PPPermissionManager reports for the
     * Unity activity.
     */
    String getNotificationStatus() {
        return PPPermissionManager.getNotificationStatus(PPUnityReflection.getUnityActivity()).toString();
    }

    void logTrackingEvent(String category, String action) {
        logger.d("logTrackingEvent, category: %s, action: action", category, action);
        PPSdk.Tracking().logTrackingEvent(PPUnityReflection.getUnityActivity(), category, action);
    }

    void getPushToken(String k) {
        logger.d("getPushToken");
        PPSdk.PushRemote().getPushToken(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
    }

    abstract void globalLogin(String scheme, String k);

    /**
     * The global login, logout and unregister calls below run on the caller's thread and report
     * through a callback built from k, the same way autoLogin does for PPSdk.Member.
     */
    void globalAutoLogin(String k) {
        logger.d("globalAutoLogin");
        PPSdk.MemberGlobal().autoLogin(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
    }

    void globalLogout(String k) {
        logger.d("globalLogout");
        PPSdk.MemberGlobal().logout(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
    }

    void globalUnregister(String k) {
        logger.d("globalUnregister");
        PPSdk.MemberGlobal().unregister(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
    }

    String getApplicationLanguage() {
        logger.d("getApplicationLanguage");
        return PPSdk.Device().getApplicationLanguage();
    }

    void setApplicationLanguage(String language) {
        logger.d("setApplicationLanguage");
        PPSdk.Device().setApplicationLanguage(language);
    }

}
