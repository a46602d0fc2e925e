package com.tortara.games.NwAndroidPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.console.UnityConsole;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartGameTest {
    @Test
    public void launcherStartsNwActivityAndDeepLinkNoticesUnity() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            UnityConsole console = new UnityConsole();
            assertTrue(console.start("com.tortara.games.matgo://open?tortara=gift42") instanceof NwActivity);
            assertEquals("gift42", NwActivity.ALARM_DATA);
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString().contains("UnitySendMessage AndroidManager OnAlarmNotice "));
    }
}
