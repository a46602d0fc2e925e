/*
 * Checks two rewarded adapters whose init fails on their app id: the load, issued right after
 * initialize, must fail as well. A dynamic proxy implements the listener and logs every call by
 * method name. Because the expected list is compared exactly, any unexpected callback also fails
 * the test.
 */
package com.fendabex.adiscope.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.fendabex.adiscope.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.core.AdapterLoader;

/** Mintegral without an app key and Unity Ads without a game id settle the waiting load, not only the init. */
@RunWith(RobolectricTestRunner.class)
public class MissingAppIdTest {
    private List<String> load(String network, String appId) throws Exception {
        List<String> events = new ArrayList<>();
        IMediationRewardedVideoAdListener listener = (IMediationRewardedVideoAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediationRewardedVideoAdListener.class}, (p, m, a) -> {
                    // The error code is appended only when the second argument is an
                    // AdiscopeError, which gives tags such as onAdFailedToLoad followed by the
                    // code.
                    events.add(m.getName() + (a != null && a.length > 1 && a[1] instanceof AdiscopeError ? ":" + ((AdiscopeError) a[1]).getCode() : ""));
                    return null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsMediationRewardedVideoAdAdapter<?, ?> adapter = (AbsMediationRewardedVideoAdAdapter<?, ?>) AdapterLoader.loadAdapter(getClass().getClassLoader(), network);
        Bundle init = new Bundle();
        // The settings bundle uses the key app_id and adds networkTimeout as an int.
        init.putString("app_id", appId);
        init.putInt("networkTimeout", 5000);
        adapter.initialize(activity, "user", listener, init);
        // The load is issued without waiting for init, so the init failure must also settle this
        // pending load.
        adapter.loadAd(Utils.getNson().fromJson("{\"serverParameters\":{\"unit_id\":\"u-1\",\"placement_id\":\"p-1\"}}", UnitInfo.NetworkMeta.class));
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void theLoadFailsWithTheServerSettingError() throws Exception {
        int code = AdiscopeError.SERVER_SETTING_ERROR.getCode();
        String expected = "[onInitializationFailed:" + code + ", onAdFailedToLoad:" + code + "]";
        // The first network gets a non-empty app_id and still fails; the second gets an empty one.
        assertEquals(expected, load("mobvista", "mb-app").toString());
        assertEquals(expected, load("unityads", "").toString());
    }
}
