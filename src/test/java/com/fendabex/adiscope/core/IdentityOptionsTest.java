/*
 * Checks that identity values and options set on the SDK through the console show up in the
 * requests it sends next: the user id, check parameter and child flag in a rewarded video info
 * request, then the proxy option in a unit status request. Each console line's result takes the
 * next $ number, so $4 is the option setter and $6 the rewarded video instance.
 */
package com.fendabex.adiscope.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IdentityOptionsTest extends AdiscopeCase {
    private static final String SDK = "com.fendabex.adiscope.core.Adiscope.";

    @Test
    public void userIdCheckParamAndOptionsReachTheNextRequests() throws Exception {
        run(SDK + "initialize(activity, null)");
        run(SDK + "setUserId(\"user1\")");
        run(SDK + "setRewardedCheckParam(\"order=7&gift=2 days\")");
        run(SDK + "getOptionSetterInstance(activity)");
        // The option set as "no" reaches the query upper-cased, as childYN=NO.
        run("$4.setChildYN(\"no\")");
        run(SDK + "getRewardedVideoAdInstance(activity)");
        run("$6.load(\"RV_ADMOB\")");
        // user1 in base64, the session (advertising id) and the unit, encoded once; the check param URL-encoded whole
        assertTrue(printed(), printed().matches("(?s).*GET /video-v2/v6/info/unit/RV_ADMOB/networkGroup/NETWORK-V3"
                + "\\?childYN=NO&userId=dXNlcjE%7C[0-9a-f-]{36}%7CRV_ADMOB&customData=order%3D7%26gift%3D2\\+days .*"));

        // Turning the proxy on puts /proxy in front of the status path; AdiscopeCase switches it
        // off again after each test.
        run("$4.setUseCloudFrontProxy(true)");
        run(SDK + "getUnitStatus(\"RV_UNIT_1\", null)");
        assertTrue(printed().contains("GET /proxy/video-v2/status/unit/RV_UNIT_1?mediaId=1001"));
    }
}
