/*
 * Asks the SDK for unit status through the console and checks the callback for each kind of unit
 * and for a failed connection. The unit id chooses the request: a rewarded video unit and an
 * offerwall unit go to different paths, and an id the backend does not know comes back as an error
 * with both status flags false.
 */
package com.fendabex.adiscope.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnitStatusTest extends AdiscopeCase {
    private static final String SDK = "com.fendabex.adiscope.core.Adiscope.";

    @Test
    public void statusOfAVideoUnitThenAnOfferwallUnitThenAnUnknownOne() throws Exception {
        run(SDK + "initialize(activity, null)");
        run(SDK + "getUnitStatus(\"RV_UNIT_1\", null)");
        assertTrue(printed().contains("callback IUnitStatus.onResult(null, UnitStatus{live=true, active=true})"));
        run(SDK + "getUnitStatus(\"OW_UNIT_1\", null)");
        // An OW_ unit is asked for under /offerwall, with the media id 1001.
        assertTrue(printed().contains("GET /offerwall/v1/status/unit/OW_UNIT_1?mediaId=1001"));
        assertTrue(printed().contains("callback IUnitStatus.onResult(null, UnitStatus{live=true, active=false})"));
        run(SDK + "getUnitStatus(\"NO_SUCH_UNIT\", null)");
        // An unknown unit gives code 4 and a status with live and active both false.
        assertTrue(printed().contains("onResult(AdiscopeError{code=4, description='The request is invalid'}, UnitStatus{live=false, active=false})"));
    }

    @Test
    public void anUnreachableServerGivesANetworkError() throws Exception {
        run(SDK + "initialize(activity, null)");
        // The backend is stopped only around the one request; the finally block starts it again
        // even if run throws, so the next tests find it running.
        BackendStandIn.stop();
        try {
            run(SDK + "getUnitStatus(\"RV_UNIT_1\", null)");
        } finally {
            BackendStandIn.start();
        }
        assertTrue(printed().contains("onResult(AdiscopeError{code=5, description='There is a network problem'}"));
    }
}
