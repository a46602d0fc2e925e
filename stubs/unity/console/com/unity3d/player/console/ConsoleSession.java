// Runs the console (UnityConsole) inside Robolectric's runner, where Android code can run.
// Not a test: its name stays out of surefire's patterns; UnityConsole.main runs it through JUnitCore.
package com.unity3d.player.console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = PageWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsoleSession {
    @Test
    public void run() throws Exception {
        new UnityConsole().repl(System.getProperty("console.deeplink"));
    }
}
