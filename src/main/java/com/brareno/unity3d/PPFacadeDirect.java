/*
 * Supplies the threading for PPFacade's abstract calls. logout, unregisterAnonymousUser,
 * certifyValidAccount, getCountry, getCurrency and loginAsGuestForTest call into the SDK on the
 * caller's thread. Every other override wraps its SDK call in a task posted to the main looper and
 * returns at once, so its result reaches Unity only later through the PPUnityCallback made from k.
 * Inside each posted task, the Unity activity is looked up only when the task runs, not when the
 * call is made.
 */
package com.brareno.unity3d;

import android.os.Handler;
import android.os.Looper;

import com.brareno.PPSdk;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.manager.PPPermissionManager;
import com.brareno.member.api.PPGLoginApi;
import com.brareno.sns.model.SnsProvider;
import com.brareno.unity.PPUnityReflection;
import com.brareno.unity.callback.PPUnityCallback;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PPFacadeDirect extends PPFacade {

    /**
     * One main-looper Handler per instance. Tasks posted through it run one at a time in posting
     * order, so two posted calls from the same thread reach the SDK in the order they were made.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /* Member */
    @Override
    void login(final String k) {
        logger.d("login");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PPSdk.Member().login(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
            }
        });
    }

    @Override
    void loginSns(String scheme, String k) {
        logger.d("loginSns");

        // scheme is upper-cased with Locale.ROOT so that the result does not depend on the device
        // locale. It must then match an SnsProvider constant name; otherwise valueOf throws
        // IllegalArgumentException, and because this happens inside the posted task, the exception
        // is raised on the main thread rather than in the caller.
        mHandler.post(() -> {
            PPSdk.Member().loginSns(PPUnityReflection.getUnityActivity(), SnsProvider.valueOf(scheme.toUpperCase(Locale.ROOT)), new PPUnityCallback<>(k));

        });
    }

    @Override
    void openMergeToPmangID(final String k) {
        logger.d("openMergeToPmangID");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PPSdk.Member().merge(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));

            }
        });
    }

    @Override
    void logout(String k) {
        logger.d("logout");
        // Runs directly on the calling thread, unlike login, which is posted to the main looper.
        PPSdk.Member().logout(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
    }

    @Override
    void unregisterAnonymousUser(String k) {
        logger.d("unregisterAnonymousUser");
        PPSdk.Member().unregisterAnonymous(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
    }

    @Override
    void unregister(String k) {
        logger.d("unregister");

        // Posted to the main looper, whereas unregisterAnonymousUser above runs on the caller's
        // thread.
        mHandler.post(() -> PPSdk.Member().unregister(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k)));
    }

    @Override
    void certifyValidAccount(String id, String k) {
        logger.d("certifyValidAccount");
        PPSdk.Member().certifyValidAccount(PPUnityReflection.getUnityActivity(), id, new PPUnityCallback<>(k));
    }

    @Override
    void checkMaintenanceBanner(final String k) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PPSdk.Banner().checkMaintenanceBanner(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
            }
        });
    }

    @Override
    void openPromotionBanner(final String k, final String linkType) {
        logger.d("openPromotionBanner");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PPSdk.Banner().openPromotionBanner(PPUnityReflection.getUnityActivity(), linkType, new PPUnityCallback<>(k));
            }
        });
    }

    @Override
    void checkPublisherPolicy(String k) {
        logger.d("checkPublisherPolicy");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PPSdk.Eula().checkPublisherPolicy(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
            }
        });

    }

    @Override
    void openTermsAndPolicy(String k) {
        logger.d("openTermsAndPolicy");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PPSdk.Eula().openTermsAndPolicy(PPUnityReflection.getUnityActivity(), new PPUnityCallback(k));
            }
        });
    }

    @Override
    void openTermsAndPolicyWithType(final String k, String termsType) {
        logger.d("openTermsAndPolicy: " + termsType);
        // Same Eula entry point as openTermsAndPolicy, using the overload that also takes
        // termsType. The lambda can capture termsType because it is never reassigned.
        mHandler.post(() -> PPSdk.Eula().openTermsAndPolicy(PPUnityReflection.getUnityActivity(), termsType, new PPUnityCallback(k)));
    }

    @Override
    void openPersonCert(String k, final String eventCode) {
        logger.d("openPersonCert");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PPSdk.Auth().openPersonCert(PPUnityReflection.getUnityActivity(), eventCode, new PPUnityCallback<>(k));
            }
        });

    }

    @Override
    void openDashboard(String k) {
        logger.d("openDashboard");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PPSdk.Member().openDashboard(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
            }
        });

    }

    @Override
    void shareInvitation(final boolean nonMemberShowTips, String k) {
        logger.d("shareInvitation");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PPSdk.Member().shareInvitation(PPUnityReflection.getUnityActivity(), nonMemberShowTips, new PPUnityCallback<>(k));
            }
        });
    }

    @Override
    void openProfile(String profileType, String k) {
        logger.d("openProfile:" + profileType);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The result is built the same way as in PPFacade.getProfile: the Gson JSON of the
                // map followed by a profile_type fragment holding the requested type.
                PPSdk.Member().openProfile(PPUnityReflection.getUnityActivity(), profileType, new PPUnityCallback<Map<String, String>>(k) {
                    @Override
                    public void onSuccess(Map<String, String> profile) {
                        sendSuccessMessage(PPGsonManager.getInstance().toJson(profile) + String.format(Locale.getDefault(), ", \"profile_type\":\"%s\"", profileType));
                    }
                });
            }
        });

    }

    @Override
    void openCustomerCenter(String url, final String category, String k) {
        logger.d("openCustomerCenter");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PPSdk.CustomerCenter().openCustomerCenter(PPUnityReflection.getUnityActivity(), url, category, new PPUnityCallback<>(k));
            }
        });
    }

    @Override
    void getCountry(String k) {
        logger.d("getCountry");
        // Runs on the caller's thread, as getCurrency below does; neither is posted to the main
        // looper.
        PPSdk.Country().getCountry(new PPUnityCallback<>(k));
    }

    @Override
    void getCurrency(String country, String k) {
        logger.d("getCurrency");
        PPSdk.Country().getCurrency(PPUnityReflection.getUnityActivity(), country, new PPUnityCallback<>(k));
    }

    @Override
    void purchase(final String productId, final boolean isSubscription, final String oid, final String k) {
        logger.d("purchase");

        // oid may be null when the call comes through the two- or three-argument purchase
        // overloads in PPFacade.
        mHandler.post(() -> PPSdk.Purchase().purchase(PPUnityReflection.getUnityActivity(), productId, isSubscription, oid, new PPUnityCallback(k)));
    }

    @Override
    void requestPermissionsWithGuideIfDenied(String k, String required, String optional) {
        logger.d("requestPermissionsWithGuideIfDenied : " + required);

        // The colon-separated text becomes a list: for example "a:b" gives [a, b], and an empty
        // string gives one empty entry. Copying into a LinkedList gives a resizable list, unlike
        // the fixed-size view that Arrays.asList returns.
        List<String> requiredPermissions = new LinkedList<>(Arrays.asList(required.split(":")));
        List<String> optionalPermissions = new LinkedList<>(Arrays.asList(optional.split(":")));

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PPPermissionManager.requestPermissionsWithGuideIfDenied(PPUnityReflection.getUnityActivity(), requiredPermissions, optionalPermissions, new PPUnityCallback<>(k));
            }
        });
    }

    @Override
    void requestPermissionsIfDenied(String k, String required, String optional) {
        logger.d("requestPermissionsIfDenied : required: " + required + ", optional: " + optional);
        // Split the same way as in requestPermissionsWithGuideIfDenied, before posting, so the
        // task only captures the finished lists.
        List<String> requiredPermissions = new LinkedList<>(Arrays.asList(required.split(":")));
        List<String> optionalPermissions = new LinkedList<>(Arrays.asList(optional.split(":")));

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PPPermissionManager.requestPermissionsIfDenied(PPUnityReflection.getUnityActivity(), requiredPermissions, optionalPermissions, new PPUnityCallback<>(k));
            }
        });
    }

    @Override
    void openNotificationSetting(String k) {
        logger.d("openNotificationSetting");
        // Posted to the main looper like the other permission calls, with the result going to the
        // callback made from k.
        mHandler.post(() -> PPPermissionManager.openNotificationSetting(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k)));
    }

    @Override
    void globalLogin(String scheme, String k) {
        logger.d("globalLogin");

        mHandler.post(() -> {
            // The same name rule as loginSns applies: the upper-cased scheme must name an
            // SnsProvider constant, or valueOf throws on the main thread.
            PPSdk.MemberGlobal().login(PPUnityReflection.getUnityActivity(), SnsProvider.valueOf(scheme.toUpperCase(Locale.ROOT)), new PPUnityCallback<>(k));
        });
    }

    @Override
    void loginAsGuestForTest(final String k) {
        logger.d("loginAsGuestForTest");
        // Two steps run in order: first a guest login request through PPGLoginApi, then, only on
        // its success, the regular Member login with a callback made from k. The guest request is
        // not posted to the main looper.
        PPGLoginApi.requestGuestLogin(PPUnityReflection.getUnityActivity(), new PPCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                PPSdk.Member().login(PPUnityReflection.getUnityActivity(), new PPUnityCallback<>(k));
            }

            @Override
            public void onFail(PPException e) {
                // The failure is logged and reported to Unity through k.
                logger.d("loginAsGuestForTest Failed.");
                // A fresh PPUnityCallback is created here only to forward the PPException, since
                // the outer callback is a plain PPCallback.
                new PPUnityCallback<LoginResult>(k).onFail(e);
            }
        });
    }

}
