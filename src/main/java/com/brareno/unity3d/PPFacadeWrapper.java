/*
 * Turns each overridden facade call into a launch of PPUnityActivity. Every method gets the Unity
 * player's activity from PPUnityReflection and builds an explicit Intent naming PPUnityActivity.
 * It puts an integer command code under KEY_COMMAND and the caller's request key under
 * KEY_REQUEST, adds any call arguments as named extras, and starts the activity from the Unity
 * activity. No SDK work happens here: PPUnityActivity.onCreate reads the command back, picks the
 * matching SDK call and gives it a callback built from the same request key, so that key is what
 * ties the later result to this call. Every extra name used here must match the name read in
 * onCreate, character for character.
 */
package com.brareno.unity3d;

import android.app.Activity;
import android.content.Intent;

import com.brareno.unity.PPUnityReflection;

/**
 * The methods are package-private overrides, so only code in com.brareno.unity3d can call them.
 * Each returns as soon as startActivity is called, and the outcome arrives later through the
 * callback keyed by requestKey, not as a return value.
 */
public class PPFacadeWrapper extends PPFacade {

    /**
     * Sends only the command and the request key; COMMAND_LOGIN makes onCreate call
     * PPSdk.Member().login with a callback for requestKey.
     */
    @Override
    void login(String requestKey) {
        logger.d("login");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_LOGIN);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        activity.startActivity(intent);
    }

    /**
     * The provider goes under "provider". The activity upper-cases it with Locale.ROOT and passes
     * it to SnsProvider.valueOf, so it must name an SnsProvider constant in any letter case (for
     * example "abc" is looked up as "ABC"). A null or unmatched name makes the lookup throw inside
     * the activity, after it has already started.
     */
    @Override
    void loginSns(String provider, String requestKey) {
        logger.d("loginSns");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_LOGIN_SNS);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra("provider", provider);
        activity.startActivity(intent);
    }

    /**
     * COMMAND_MERGE is routed by the activity to PPSdk.Member().merge.
     */
    @Override
    void openMergeToPmangID(String requestKey) {
        logger.d("openMergeToPmangID");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_MERGE);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        activity.startActivity(intent);
    }

    /**
     * COMMAND_LOGOUT is routed to PPSdk.Member().logout with the same request-keyed callback.
     */
    @Override
    void logout(String requestKey) {
        logger.d("logout");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_LOGOUT);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        activity.startActivity(intent);
    }

    /**
     * Uses code 40, which is distinct from the plain unregister code 41 below; the activity calls
     * PPSdk.Member().unregisterAnonymous for it.
     */
    @Override
    void unregisterAnonymousUser(String requestKey) {
        logger.d("unregisterAnonymousUser");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_UNREGISTER_ANONYMOUS);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        activity.startActivity(intent);
    }

    /**
     * Code 41 leads to PPSdk.Member().unregister.
     */
    @Override
    void unregister(String requestKey) {
        logger.d("unregister");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_UNREGISTER);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        activity.startActivity(intent);
    }

    /**
     * The eventCode travels under "eventCode". The activity passes it to certifyValidAccount ahead
     * of the callback, so the parameter order there differs from the order here.
     */
    @Override
    void certifyValidAccount(String eventCode, String requestKey) {
        logger.d("certifyValidAccount");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_CERTIFY_VALID_ACCOUNT);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra("eventCode", eventCode);
        activity.startActivity(intent);
    }

    /**
     * Code 1 is COMMAND_MAINTENANCE, which the activity sends to
     * PPSdk.Banner().checkMaintenanceBanner.
     */
    @Override
    void checkMaintenanceBanner(String requestKey) {
        logger.d("checkMaintenanceBanner");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_MAINTENANCE);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        activity.startActivity(intent);
    }

    /**
     * The payload goes unchanged under "payload" and is handed to
     * PPSdk.Banner().openPromotionBanner.
     */
    @Override
    void openPromotionBanner(String requestKey, String payload) {
        logger.d("openPromotionBanner");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_BANNER);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra("payload", payload);
        activity.startActivity(intent);
    }

    /**
     * Routed to PPSdk.Eula().checkPublisherPolicy.
     */
    @Override
    void checkPublisherPolicy(String requestKey) {
        logger.d("checkPublisherPolicy");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_CHECK_PUBLISHER_POLICY);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        activity.startActivity(intent);
    }

    /**
     * Code 210 selects the one-argument openTermsAndPolicy in the activity. The typed variant
     * below uses 211 and adds the "type" extra.
     */
    @Override
    void openTermsAndPolicy(String requestKey) {
        logger.d("openTermsAndPolicy");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_TERMS_AND_POLICY);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        activity.startActivity(intent);
    }

    /**
     * The log text reuses the untyped method's name and adds the type. Only the command code, 211,
     * tells the two calls apart on the receiving side.
     */
    @Override
    void openTermsAndPolicyWithType(String requestKey, String type) {
        logger.d("openTermsAndPolicy: " + type);
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_TERMS_AND_POLICY_WITH_TYPE);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Here the request key is added before the command, unlike the other methods. Intent extras
     * are a keyed bundle, so the order makes no difference.
     */
    @Override
    void openPersonCert(String requestKey, String eventCode) {
        logger.d("openPersonCert");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_PERSON_CERT);
        intent.putExtra("eventCode", eventCode);
        activity.startActivity(intent);
    }

    /**
     * Routed to PPSdk.Member().openDashboard.
     */
    @Override
    void openDashboard(String requestKey) {
        logger.d("openDashboard");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_DASHBOARD);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        activity.startActivity(intent);
    }

    /**
     * isReview is stored as a boolean extra. The activity reads it with getBooleanExtra and a
     * default of false, so a missing extra means false.
     */
    @Override
    void shareInvitation(boolean isReview, String requestKey) {
        logger.d("shareInvitation");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_SHARE_INVITATION);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra("isReview", isReview);
        activity.startActivity(intent);
    }

    /**
     * The activity appends profileType to the JSON result it sends back, so the caller gets it
     * back with the profile data.
     */
    @Override
    void openProfile(String profileType, String requestKey) {
        logger.d("openProfile:" + profileType);
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_OPEN_PROFILE);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra("profileType", profileType);
        activity.startActivity(intent);
    }

    /**
     * env travels under the key "url" and categoryCode under "category". The activity passes them
     * as the url and category arguments of PPSdk.CustomerCenter().openCustomerCenter.
     */
    @Override
    void openCustomerCenter(String env, String categoryCode, String requestKey) {
        logger.d("openCustomerCenter");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_CUSTOMER_CENTER);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra("url", env);
        intent.putExtra("category", categoryCode);
        activity.startActivity(intent);
    }

    /**
     * Routed to PPSdk.Country().getCountry. It is the only request whose SDK call in the activity
     * receives no activity.
     */
    @Override
    void getCountry(String requestKey) {
        logger.d("getCountry");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_COUNTRY);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        activity.startActivity(intent);
    }

    /**
     * dummyProductId goes unchanged to PPSdk.Country().getCurrency.
     */
    @Override
    void getCurrency(String dummyProductId, String requestKey) {
        logger.d("getCurrency");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_CURRENCY);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra("dummyProductId", dummyProductId);
        activity.startActivity(intent);
    }

    /**
     * productId travels under "storeInAppId" and isCafeTestPurchase under "isFirstPay". The
     * activity reads the flag with a default of false and passes it as the isFirstPay argument of
     * PPSdk.Purchase().purchase.
     */
    @Override
    void purchase(String productId, boolean isCafeTestPurchase, String userPayload, String requestKey) {
        logger.d("purchase");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_PURCHASE);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra("storeInAppId", productId);
        intent.putExtra("isFirstPay", isCafeTestPurchase);
        intent.putExtra("userPayload", userPayload);
        activity.startActivity(intent);
    }

    /**
     * Each permission argument is a single colon-joined string that the activity splits on ':', so
     * "A:B:C" becomes three entries. Neither string may be null, because split is called on both.
     */
    @Override
    void requestPermissionsWithGuideIfDenied(String requestKey, String requiredPermissions, String optionalPermissions) {
        logger.d("requestPermissionsWithGuideIfDenied");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_REQUEST_PERMISSION_WITH_GUIDE);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra("requiredPermission", requiredPermissions);
        intent.putExtra("optionalPermission", optionalPermissions);
        activity.startActivity(intent);
    }

    /**
     * Same string format as the guided variant, but code 900 makes the activity call
     * PPPermissionManager.requestPermissionsIfDenied instead of the guided request.
     */
    @Override
    void requestPermissionsIfDenied(String requestKey, String requiredPermissions, String optionalPermissions) {
        logger.d("requestPermissionsIfDenied");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_REQUEST_DENIED_PERMISSION);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra("requiredPermission", requiredPermissions);
        intent.putExtra("optionalPermission", optionalPermissions);
        activity.startActivity(intent);
    }

    /**
     * Routed to PPPermissionManager.openNotificationSetting.
     */
    @Override
    void openNotificationSetting(String requestKey) {
        logger.d("openNotificationSetting");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_OPEN_NOTIFICATION_SETTING);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        activity.startActivity(intent);
    }


    /**
     * The provider follows the same case-insensitive SnsProvider name rule as loginSns, but the
     * activity sends it to PPSdk.MemberGlobal().login.
     */
    @Override
    void globalLogin(String provider, String requestKey) {
        logger.d("globalLogin");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_LOGIN_GLOBAL);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        intent.putExtra("provider", provider);
        activity.startActivity(intent);
    }

    /**
     * Leads to the activity's guestLoginTest, which makes a guest-login request first and, if that
     * succeeds, a member login.
     */
    @Override
    void loginAsGuestForTest(String requestKey) {
        logger.d("loginAsGuestForTest");
        Activity activity = PPUnityReflection.getUnityActivity();
        Intent intent = new Intent(activity, PPUnityActivity.class);
        intent.putExtra(PPUnityActivity.KEY_COMMAND, PPUnityActivity.COMMAND_LOGIN_GUEST_TEST);
        intent.putExtra(PPUnityActivity.KEY_REQUEST, requestKey);
        activity.startActivity(intent);
    }
}
