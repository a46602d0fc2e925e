/*
 * Launches the game activity with and without deep links and checks what it hands to the Unity
 * side: launcher data, one-time alarm data and notices, device and package queries, cached fonts,
 * and the receivers swapped when the screen goes off and is unlocked.
 */
package com.tortara.games.NwAndroidPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostLaunchTest extends ConsoleCase {
    @Test
    public void gameSchemeDeepLinkGivesLauncherAndAlarmData() throws Exception {
        // For the game's own scheme the query values pp, klp, market and skip come back joined by
        // bars, 1|2|google|0, and the tortara value is kept as alarm data.
        NwActivity a = start("com.tortara.games.matgo://open?pp=1&klp=2&market=google&skip=0&tortara=gift42");
        assertEquals("$1 = 1|2|google|0", run("activity.setLauncherData()"));
        assertEquals("gift42", a.onAlarmStart());
        // The alarm data is handed out once; the second call returns null.
        assertNull(a.onAlarmStart());
        // The notice is sent with an empty message, as the space before the newline shows.
        assertTrue(printed().contains("UnitySendMessage AndroidManager OnAlarmNotice \n"));
    }

    @Test
    public void otherSchemeGivesSchemeHostAndNoAlarm() throws Exception {
        NwActivity a = start("otherapp://lobby?market=one&skip=1");
        // For another scheme the result starts with the scheme and host, here otherapp|lobby, then
        // market and skip, and no alarm data or notice follows.
        assertEquals("otherapp|lobby|one|1|0|FALSE", a.setLauncherData());
        assertNull(a.onAlarmStart());
        assertFalse(printed().contains("OnAlarmNotice"));
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        NwActivity a = start(null);
        assertTrue(a.checkPackageInstalled(a.getPackageName()));
        assertFalse(a.checkPackageInstalled("com.example.none"));
        // The signature set with the console as hex 0708 comes back from getView as the two bytes
        // 7 and 8.
        run(":sign 0708");
        assertEquals("$1 = [7, 8]", run("activity.getView()"));
        shadowOf((TelephonyManager) a.getSystemService("phone")).setLine1Number("+82-10-1234-5678");
        // The country code 82 gives way to a leading 0 and the dashes are dropped:
        // +82-10-1234-5678 becomes 01012345678.
        assertEquals("01012345678", NativeUtil.NativeUtil_GetMyPhoneNymber());
        assertFalse(NativeUtil.chekcRooting());
        Typeface font = Typefaces.get(a, "fonts/DejaVuSansMono-Oblique.ttf");
        assertNotNull(font);
        // A second request for the same font path returns the cached instance; a missing asset
        // gives null.
        assertSame(font, Typefaces.get(a, "fonts/DejaVuSansMono-Oblique.ttf"));
        assertNull(Typefaces.get(a, "fonts/missing.ttf"));
    }

    @Test
    public void screenOffThenUnlockResumesAndNoticesPush() throws Exception {
        NwActivity a = start(null);
        a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered only when the main looper runs, so it is idled after each send.
        shadowOf(Looper.getMainLooper()).idle();
        // While the screen is off the screen-off receiver is dropped and the unlock receiver is
        // registered; after unlock the two swap back.
        assertNull(a.screenoff);
        assertNotNull(a.scrUnlockReceiver);
        // The push link arriving while locked is what the unlock later notices; onAlarmStart then
        // returns from followed by the link's query as JSON.
        a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.tortara.games.matgo://push?from=push&mv=shop")));
        a.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.scrUnlockReceiver);
        assertNotNull(a.screenoff);
        assertTrue(printed().contains("UnitySendMessage AndroidManager OnAlarmNotice "));
        assertEquals("from|{\"from\":\"push\",\"mv\":\"shop\"}", a.onAlarmStart());
    }
}
