package com.fendabex.adiscope.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VersionsTest extends AdiscopeCase {
    @Test
    public void sdkAndUnityPluginVersions() throws Exception {
        assertEquals("$1 = 1.0.0", run("com.fendabex.adiscope.core.Adiscope.getSDKVersion()"));
        assertEquals("$2 = 1.0.0", run("com.fendabex.adiscope.core.Adiscope.getUnitySDKVersion(activity)"));
    }
}
