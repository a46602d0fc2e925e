/*
 * Covers SDK initialization from the manifest meta data: the success callback and state, which
 * activity is kept when the first one is recreated during startup, and the fail logs for a refused
 * secret and a missing one. AdiscopeCase has already started the game, so each test begins with
 * initialize.
 */
package com.fendabex.adiscope.core;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest extends AdiscopeCase {
    private static final String SDK = "com.fendabex.adiscope.core.Adiscope.";

    @Test
    public void initializesWithTheManifestMetaData() throws Exception {
        run(SDK + "initialize(activity, null)");
        assertTrue(printed().contains("callback AdiscopeInitializeListener.onInitialized(true)"));
        // The console numbers each result, and initialize took $1, so this query is $2.
        assertEquals("$2 = true", run(SDK + "isInitialized()"));
        assertEquals("$3 = success", run(SDK + "getInitializeFailLog()"));
    }

    @Test
    public void anActivityRecreatedBeforeTheSessionAnswersIsTheOneKept() throws Exception {
        Activity first = console.current();
        // Called directly rather than through the console, so the listener is a lambda that
        // prints; recreate runs at once, before the session request has answered, and awaitPrinted
        // then advances the looper until the callback arrives.
        Adiscope.initialize(first, ok -> System.out.println("initialized " + ok));
        first.recreate();
        awaitPrinted("initialized true");
        Activity kept = AdManager.getInstance().getInitActivity();
        // The activity the manager holds must be the new, live instance, not the destroyed first
        // one.
        assertNotSame(first, kept);
        assertFalse(kept.isDestroyed());
    }

    @Test
    public void aSecretTheServerRefusesFailsTheSession() throws Exception {
        // The four-argument form passes the media id and secret in place of the meta data; the
        // server's refusal leaves the SDK uninitialized with the log Session Init Fail.
        run(SDK + "initialize(activity, \"1001\", \"not-the-secret\", null)");
        assertTrue(printed().contains("callback AdiscopeInitializeListener.onInitialized(false)"));
        assertEquals("$2 = false", run(SDK + "isInitialized()"));
        assertEquals("$3 = Session Init Fail", run(SDK + "getInitializeFailLog()"));
    }

    @Test
    public void missingMetaDataFailsTheSecretKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removing adiscope_media_secret from the installed package's meta data makes initialize
        // fail with the log Secret Key Fail.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("adiscope_media_secret");
        run(SDK + "initialize(activity, null)");
        assertTrue(printed().contains("callback AdiscopeInitializeListener.onInitialized(false)"));
        assertEquals("$2 = Secret Key Fail", run(SDK + "getInitializeFailLog()"));
    }
}
