package com.tortara.games.NwAndroidPlugin;

import com.unity3d.player.console.UnityConsole;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;

/** Starts the game as the launcher does and runs console lines as the Unity scripts do, keeping what is printed. */
public abstract class ConsoleCase {
    protected final UnityConsole console = new UnityConsole();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream old;

    @Before
    public void capture() {
        old = System.out;
        System.setOut(new PrintStream(out, true));
        NwActivity.ALARM_DATA = "";
    }

    @After
    public void restore() {
        System.setOut(old);
    }

    NwActivity start(String deepLink) throws Exception {
        return (NwActivity) console.start(deepLink);
    }

    protected String run(String line) throws Exception {
        String r = console.execute(line);
        System.out.println(r);
        return r;
    }

    protected String printed() {
        return out.toString();
    }

    /** Lets the main looper's clock run on, 10 ms a step, until s is printed (at most a second). */
    protected void awaitPrinted(String s) throws Exception {
        for (int i = 0; i < 100 && !printed().contains(s); i++) run(":wait 10");
        assertTrue(printed().contains(s));
    }
}
