/*
 * Runs SDK requests that arrive as Intents from PPFacadeWrapper. onCreate reads the integer
 * command and the request key. It then calls one helper, which invokes the matching PPSdk or
 * PPPermissionManager entry point, passing this activity as context and a PPUnityWrapperCallback
 * built from this activity and the request key. That callback is where results return, so the
 * activity stays open while an SDK flow runs. onActivityResult forwards results from screens
 * started by those flows to PPCallbackManager. attachBaseContext applies the app locale before any
 * resources are used, and the command codes and extra names must stay in step with
 * PPFacadeWrapper.
 */
package com.brareno.unity3d;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brareno.PPSdk;
import com.brareno.auth.request.api.model.LoginResult;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPCallbackManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.manager.PPPermissionManager;
import com.brareno.device.util.PPDeviceUtil;
import com.brareno.member.api.PPGLoginApi;
import com.brareno.sns.model.SnsProvider;
import com.brareno.unity.PPUnityReflection;
import com.brareno.unity.callback.PPUnityWrapperCallback;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

public class PPUnityActivity extends FragmentActivity {

    /**
     * Name of the extra holding the int command code; onCreate closes the activity at once if it
     * is absent. It is protected static so PPFacadeWrapper, in the same package, reads the same
     * value.
     */
    protected static final String KEY_COMMAND = "command";

    /**
     * Name of the extra holding the caller's request key. Every helper passes this key into its
     * PPUnityWrapperCallback so the result can be matched to the request.
     */
    protected static final String KEY_REQUEST = "request_id";

    /**
     * Each code must be unique, because they are case labels in one switch and duplicate labels do
     * not compile. The codes are grouped by feature rather than declared in numeric order.
     */
    protected static final int COMMAND_MAINTENANCE = 1;

    protected static final int COMMAND_LOGIN = 10;

    protected static final int COMMAND_LOGIN_GLOBAL = 11;

    protected static final int COMMAND_LOGIN_GUEST_TEST = 12;

    protected static final int COMMAND_LOGIN_SNS = 13;

    protected static final int COMMAND_MERGE = 20;

    protected static final int COMMAND_LOGOUT = 30;

    protected static final int COMMAND_BANNER = 400;

    protected static final int COMMAND_CHECK_PUBLISHER_POLICY = 200;

    protected static final int COMMAND_TERMS_AND_POLICY = 210;

    protected static final int COMMAND_TERMS_AND_POLICY_WITH_TYPE = 211;

    protected static final int COMMAND_OPEN_NOTIFICATION_SETTING = 920;

    protected static final int COMMAND_REQUEST_PERMISSION_WITH_GUIDE = 910;

    protected static final int COMMAND_PERSON_CERT = 300;

    protected static final int COMMAND_DASHBOARD = 500;

    protected static final int COMMAND_SHARE_INVITATION = 510;

    protected static final int COMMAND_CUSTOMER_CENTER = 600;

    protected static final int COMMAND_OPEN_PROFILE = 520;

    protected static final int COMMAND_REQUEST_DENIED_PERMISSION = 900;

    protected static final int COMMAND_UNREGISTER_ANONYMOUS = 40;

    protected static final int COMMAND_UNREGISTER = 41;

    protected static final int COMMAND_CERTIFY_VALID_ACCOUNT = 50;

    protected static final int COMMAND_PURCHASE = 700;

    protected static final int COMMAND_PURCHASE_FOR_KAKAO = 710;

    protected static final int COMMAND_COUNTRY = 720;

    protected static final int COMMAND_CURRENCY = 721;

    /**
     * Builds a Configuration that carries only the app locale from PPDeviceUtil and applies it as
     * an override, so this activity's resources resolve in that locale rather than the device's.
     * applyOverrideConfiguration must run here, before resources are first used; Android throws
     * IllegalStateException if it is called later.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        Locale locale = PPDeviceUtil.getAppLocale();
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);

        applyOverrideConfiguration(configuration);
        // Also changes the process-wide default locale, which later Locale.getDefault() calls pick
        // up, such as the String.format in openProfile.
        Locale.setDefault(locale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without the return, a null intent would throw on getIntExtra. Closing straight away also
        // keeps an empty activity from sitting on top of the Unity one.
        if (intent == null || !intent.hasExtra(KEY_COMMAND)) {
            finish();
            return;
        }

        // Dispatch the command sent by PPFacadeWrapper
        switch (intent.getIntExtra(KEY_COMMAND, 0)) {

            case COMMAND_MAINTENANCE:
                checkMaintenance(intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_LOGIN:
                login(intent.getStringExtra(KEY_REQUEST));
                break;

            // The provider string has to match an SnsProvider name after upper-casing; see
            // globalLogin.
            case COMMAND_LOGIN_GLOBAL:
                globalLogin(intent.getStringExtra("provider"), intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_LOGIN_GUEST_TEST:
                guestLoginTest(intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_LOGIN_SNS:
                loginSns(intent.getStringExtra("provider"), intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_MERGE:
                openMergeToPmangId(intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_LOGOUT:
                logout(intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_CHECK_PUBLISHER_POLICY:
                checkPublisherPolicy(intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_UNREGISTER_ANONYMOUS:
                unregisterAnonymousUser(intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_UNREGISTER:
                unregister(intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_CERTIFY_VALID_ACCOUNT:
                certifyValidAccount(intent.getStringExtra("eventCode"), intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_TERMS_AND_POLICY:
                openTermsAndPolicy(intent.getStringExtra(KEY_REQUEST));
                break;

            // Code 211 selects the two-argument openTermsAndPolicy overload, which also passes the
            // "type" extra.
            case COMMAND_TERMS_AND_POLICY_WITH_TYPE:
                openTermsAndPolicy(intent.getStringExtra(KEY_REQUEST), intent.getStringExtra("type"));
                break;

            case COMMAND_BANNER:
                openPromotionBanner(intent.getStringExtra(KEY_REQUEST), intent.getStringExtra("payload"));
                break;

            case COMMAND_PERSON_CERT:
                openPersonCert(intent.getStringExtra(KEY_REQUEST), intent.getStringExtra("eventCode"));
                break;

            case COMMAND_DASHBOARD:
                openDashboard(intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_SHARE_INVITATION:
                // A missing "isReview" extra defaults to false.
                shareInvitation(intent.getBooleanExtra("isReview", false), intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_CUSTOMER_CENTER:
                // "url" carries the value PPFacadeWrapper received as env.
                openCustomerCenter(intent.getStringExtra("url"), intent.getStringExtra("category"),
                        intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_OPEN_PROFILE:
                openProfile(intent.getStringExtra("profileType"), intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_COUNTRY:
                getCountry(intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_CURRENCY:
                getCurrency(intent.getStringExtra("dummyProductId"), intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_PURCHASE:
                // "isFirstPay" carries the flag PPFacadeWrapper received as isCafeTestPurchase; a
                // missing extra defaults to false.
                purchase(intent.getStringExtra("storeInAppId"), intent.getBooleanExtra("isFirstPay", false),
                        intent.getStringExtra("userPayload"), intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_REQUEST_DENIED_PERMISSION:
                // Both permission extras are colon-joined strings, which the handler splits.
                requestDeniedPermissions(intent.getStringExtra(KEY_REQUEST),
                        intent.getStringExtra("requiredPermission"),
                        intent.getStringExtra("optionalPermission"));
                break;

            case COMMAND_OPEN_NOTIFICATION_SETTING:
                openNotificationSetting(intent.getStringExtra(KEY_REQUEST));
                break;

            case COMMAND_REQUEST_PERMISSION_WITH_GUIDE:
                requestPermissionsWithGuideIfDenied(intent.getStringExtra(KEY_REQUEST),
                        intent.getStringExtra("requiredPermission"),
                        intent.getStringExtra("optionalPermission"));
                break;
        }
    }

    private void checkMaintenance(String requestKey) {
        // PPUnityActivity.this is the same object as this here. The qualified form only changes
        // meaning inside anonymous classes, as in openProfile and guestLoginTest.
        PPSdk.Banner().checkMaintenanceBanner(this, new PPUnityWrapperCallback<>(
                PPUnityActivity.this, requestKey));
    }

    private void login(String requestKey) {
        PPSdk.Member().login(this, new PPUnityWrapperCallback<>(
                PPUnityActivity.this, requestKey));
    }

    private void loginSns(String providerType, String requestKey) {
        // Upper-casing with Locale.ROOT keeps the enum lookup independent of the default locale
        // that attachBaseContext changed. valueOf throws IllegalArgumentException for an unmatched
        // name, and toUpperCase throws NullPointerException for null.
        PPSdk.Member().loginSns(this, SnsProvider.valueOf(providerType.toUpperCase(Locale.ROOT)),
                new PPUnityWrapperCallback<>(PPUnityActivity.this, requestKey));
    }

    private void openMergeToPmangId(String requestKey) {
        PPSdk.Member().merge(this, new PPUnityWrapperCallback<>(
                PPUnityActivity.this, requestKey));
    }

    private void logout(String requestKey) {
        PPSdk.Member().logout(this, new PPUnityWrapperCallback<>(
                PPUnityActivity.this, requestKey));
    }

    void unregisterAnonymousUser(String requestKey) {
        PPSdk.Member().unregisterAnonymous(this, new PPUnityWrapperCallback<>(PPUnityActivity.this, requestKey));
    }

    void unregister(String requestKey) {
        PPSdk.Member().unregister(this, new PPUnityWrapperCallback<>(PPUnityActivity.this, requestKey));
    }

    void certifyValidAccount(String eventCode, String requestKey) {
        // Note the argument order: eventCode comes before the callback, the reverse of the order
        // used by openPersonCert's helper.
        PPSdk.Member().certifyValidAccount(this, eventCode, new PPUnityWrapperCallback<>(PPUnityActivity.this, requestKey));
    }

    private void checkPublisherPolicy(String requestKey) {
        PPSdk.Eula().checkPublisherPolicy(this, new PPUnityWrapperCallback<>(this, requestKey));
    }

    void openTermsAndPolicy(String requestKey) {
        PPSdk.Eula().openTermsAndPolicy(this, new PPUnityWrapperCallback(this, requestKey));
    }

    void openTermsAndPolicy(String requestKey, String type) {
        // Forwards the type to the SDK's typed overload; the key still comes first, as in the
        // single-argument version.
        PPSdk.Eula().openTermsAndPolicy(this, type, new PPUnityWrapperCallback(this, requestKey));
    }

    private void openPersonCert(String requestKey, String eventCode) {
        PPSdk.Auth().openPersonCert(this, eventCode, new PPUnityWrapperCallback<>(this, requestKey));
    }

    private void openPromotionBanner(String requestKey, String payload) {
        PPSdk.Banner().openPromotionBanner(this, payload, new PPUnityWrapperCallback<>(this, requestKey));
    }

    void openDashboard(String requestKey) {
        PPSdk.Member().openDashboard(this, new PPUnityWrapperCallback<>(
                PPUnityActivity.this, requestKey));
    }

    void shareInvitation(final boolean isReview, String requestKey) {
        PPSdk.Member().shareInvitation(this, isReview, new PPUnityWrapperCallback<>(
                PPUnityActivity.this, requestKey));
    }

    void openProfile(final String profileType, String requestKey) {
        // Only onSuccess is overridden, so a failure goes through the wrapper's inherited
        // handling. On success the map is serialised and the profile type is appended after it.
        // For example, data {"k":"v"} with profileType "main" produces {"k":"v"},
        // "profile_type":"main".
        PPSdk.Member().openProfile(this, profileType, new PPUnityWrapperCallback<Map<String, String>>(this, requestKey) {
            @Override
            public void onSuccess(Map<String, String> data) {
                PPUnityActivity.this.finish();
                // Locale.getDefault() is the app locale set in attachBaseContext; a %s of a String
                // is formatted the same in any locale.
                String result = PPGsonManager.getInstance().toJson(data) +
                        String.format(Locale.getDefault(), ", \"profile_type\":\"%s\"", profileType);
                sendSuccessMessage(result);
            }
        });
    }

    private void openCustomerCenter(String url, String category, String requestKey) {
        PPSdk.CustomerCenter().openCustomerCenter(this, url, category, new PPUnityWrapperCallback<>(this, requestKey));
    }

    void getCountry(String requestKey) {
        // The only SDK call here that takes no activity, so nothing it does can start a screen
        // from this activity.
        PPSdk.Country().getCountry(new PPUnityWrapperCallback<>(this, requestKey));
    }

    void getCurrency(String dummyProductId, String requestKey) {
        PPSdk.Country().getCurrency(this, dummyProductId, new PPUnityWrapperCallback<>(this, requestKey));
    }

    void purchase(String productId, boolean isFirstPay, String userPayload, String requestKey) {
        // The same boolean that PPFacadeWrapper named isCafeTestPurchase arrives here as
        // isFirstPay.
        PPSdk.Purchase().purchase(this, productId, isFirstPay, userPayload,
                new PPUnityWrapperCallback(this, requestKey));
    }

    private void requestPermissionsWithGuideIfDenied(String requestKey, String requiredPermissions, String optionalPermissions) {
        // Each colon-joined string becomes a LinkedList, for example "A:B" gives [A, B], and
        // String.split drops trailing empty parts, so "A:" gives [A]. Copying into a LinkedList
        // yields a resizable list instead of the fixed-size view from Arrays.asList.
        PPPermissionManager.requestPermissionsWithGuideIfDenied(this,
                new LinkedList<>(Arrays.asList(requiredPermissions.split(":"))),
                new LinkedList<>(Arrays.asList(optionalPermissions.split(":"))),
                new PPUnityWrapperCallback<>(this, requestKey));
    }

    private void requestDeniedPermissions(String requestKey, String requiredPermissions, String optionalPermissions) {
        // Same parsing as the guided request. Only the PPPermissionManager method differs, so it
        // requests denied permissions without the guide step.
        PPPermissionManager.requestPermissionsIfDenied(this,
                new LinkedList<>(Arrays.asList(requiredPermissions.split(":"))),
                new LinkedList<>(Arrays.asList(optionalPermissions.split(":"))),
                new PPUnityWrapperCallback<>(this, requestKey));
    }

    private void openNotificationSetting(String requestKey) {
        // The callback is keyed by requestKey like the SDK requests, even though the call goes to
        // PPPermissionManager rather than PPSdk.
        PPPermissionManager.openNotificationSetting(this,
                new PPUnityWrapperCallback<>(this, requestKey));
    }

    private void globalLogin(String providerType, String requestKey) {
        // Parses the provider the same way as loginSns, but sends it to PPSdk.MemberGlobal()
        // instead of PPSdk.Member().
        PPSdk.MemberGlobal().login(this, SnsProvider.valueOf(providerType.toUpperCase(Locale.ROOT)), new PPUnityWrapperCallback<>(PPUnityActivity.this, requestKey));
    }

    private void guestLoginTest(String requestKey) {
        // Both the guest request and the follow-up login use the Unity activity, not this one. The
        // login result, or the guest request's failure, is reported through the wrapper callback
        // keyed by requestKey, which also ends this activity.
        PPGLoginApi.requestGuestLogin(PPUnityReflection.getUnityActivity(), new PPCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                // Runs only after the guest request succeeds. The guest request's LoginResult is
                // ignored; only the member login's own result is reported.
                PPSdk.Member().login(PPUnityReflection.getUnityActivity(), new PPUnityWrapperCallback<>(PPUnityActivity.this, requestKey));
            }

            @Override
            public void onFail(PPException e) {
                // A fresh wrapper callback is made here only to report the guest-request failure
                // under the same request key.
                new PPUnityWrapperCallback<LoginResult>(PPUnityActivity.this, requestKey).onFail(e);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PPCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
